/*
 * TextView subclass whose constructors all end in init, which picks the typeface through
 * getFontStyle and FlipboardManager. getFontStyle is static and package-level, so FLButton and
 * FLStaticTextView read the attributes the same way. setTextSizeWithUnit converts any TypedValue
 * unit to pixels before setting the size.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

/**
 * TextView in the app's typefaces: the fontStyle attribute ("normal", "bold", "medium"...) picks
 * the face, falling back to the textStyle attribute's bold.
 */
public class FLTextView extends TextView implements FLTextIntf {

    public FLTextView(Context context) {
        super(context);
        init(context, null);
    }

    public FLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        AndroidUtil.setupPaint(getPaint());
        // Runs after TextView's constructor, so this typeface replaces any that the android
        // attributes set.
        setTypeface(FlipboardManager.instance.getTypefaceForStyle(getFontStyle(context, attrs)));
    }

    /**
     * The fontStyle attribute, else "bold" for textStyle bold (raw flags 0x1, 0x3), else
     * "normal".
     */
    static String getFontStyle(Context context, AttributeSet attrs) {
        String fontStyle = null;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FLTextView);
            // An explicit fontStyle wins; textStyle is read only when fontStyle is absent.
            fontStyle = array.getString(R.styleable.FLTextView_fontStyle);
            array.recycle();
            if (fontStyle == null) {
                // Read as the raw attribute string, so both the hex flag forms and named values
                // can appear; e.g. "bold|italic" contains "bold", while "0x2" stays "normal".
                String textStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
                if (textStyle != null && (textStyle.equals("0x1") || textStyle.equals("0x3") || textStyle.contains("bold"))) {
                    fontStyle = "bold";
                }
            }
        }
        return fontStyle != null ? fontStyle : "normal";
    }

    @Override
    public void setTextSizeWithUnit(int unit, int value) {
        // E.g. unit DIP and value 16 at density 2 give 32 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics()));
    }
}
