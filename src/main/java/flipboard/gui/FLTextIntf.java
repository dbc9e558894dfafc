/*
 * Shared text-widget contract. setVisibility is listed so that callers holding only the interface
 * can hide the widget; View already implements it.
 */
package flipboard.gui;

/**
 * What the app's text widgets (FLTextView, FLLabelTextView, FLStaticTextView, FLEditText) have in
 * common, so layouts can swap one for another under the same id.
 */
public interface FLTextIntf {
    void setText(CharSequence text);

    CharSequence getText();

    void setTextColor(int color);

    void setVisibility(int visibility);

    /** The size in the given TypedValue unit, e.g. COMPLEX_UNIT_PX. */
    void setTextSizeWithUnit(int unit, int value);
}
