/*
 * Button whose constructors all end in init. Init picks the typeface through
 * FLTextView.getFontStyle and FlipboardManager, so buttons read fontStyle and textStyle the same
 * way text views do.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

/**
 * Button in the app's typefaces (fontStyle attribute, as FLTextView).
 */
public class FLButton extends Button implements FLTextIntf {

    public FLButton(Context context) {
        super(context);
        init(context, null);
    }

    public FLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FLButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        AndroidUtil.setupPaint(getPaint());
        // Runs after Button's constructor, so this typeface replaces any that the android
        // attributes set.
        setTypeface(FlipboardManager.instance.getTypefaceForStyle(FLTextView.getFontStyle(context, attrs)));
    }

    @Override
    public void setTextSizeWithUnit(int unit, int value) {
        // Converts any TypedValue unit to pixels first; e.g. unit DIP and value 16 at density 2
        // give 32 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics()));
    }
}
