/*
 * Tints the image from a set of colours chosen by checked and pressed state, and implements
 * Checkable so the checked flag becomes a drawable state. Colours come from layout attributes in
 * readAttributes or from the setters. Each path then calls updateColors, which either clears the
 * filter, applies one fixed filter, or builds a ColorStateList. When the drawable state changes,
 * drawableStateChanged looks up the colour for the current state in that list and applies it as a
 * colour filter. setChecked and toggle go through refreshDrawableState, so onCreateDrawableState
 * adds state_checked before the lookup.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.util.ColorFilterUtil;

public class FLCameleonImageView extends ImageView implements Checkable {
    private static final int[] checkedStateSet = new int[] {
            android.R.attr.state_checked
    };
    public int defaultColor = Color.GRAY;
    public int pressedColor = Color.DKGRAY;
    /**
     * Starts as GRAY and checkedPressedColor as DKGRAY, because field initializers run in order.
     */
    public int checkedColor = defaultColor;
    public int checkedPressedColor = pressedColor;
    public boolean hasDefaultColor = false;
    public boolean hasPressedColor = false;
    public boolean hasCheckedPressedColor = false;
    private ColorStateList colorStateList;
    private boolean singleColorMode = false;
    private boolean checked = false;

    public FLCameleonImageView(Context context) {
        super(context);
        updateColors();
    }

    public FLCameleonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        updateColors();
    }

    public FLCameleonImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        updateColors();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FLCameleonImageView);
            singleColorMode = array.getBoolean(R.styleable.FLCameleonImageView_singleColorMode, false);
            if (array.hasValue(R.styleable.FLCameleonImageView_defaultColor)) {
                defaultColor = array.getColor(R.styleable.FLCameleonImageView_defaultColor, defaultColor);
                hasDefaultColor = true;
            }
            if (array.hasValue(R.styleable.FLCameleonImageView_pressedColor)) {
                pressedColor = array.getColor(R.styleable.FLCameleonImageView_pressedColor, pressedColor);
                hasPressedColor = true;
            }
            // Read after the default colour, so an unset checked colour falls back to the default
            // colour from the same XML.
            checkedColor = array.getColor(R.styleable.FLCameleonImageView_checkedColor, defaultColor);
            if (array.hasValue(R.styleable.FLCameleonImageView_checkedPressedColor)) {
                checkedPressedColor = array.getColor(R.styleable.FLCameleonImageView_checkedPressedColor, checkedPressedColor);
                hasCheckedPressedColor = true;
            }
            array.recycle();
        }
    }

    /**
     * With no default colour, the list is dropped and drawableStateChanged does nothing.
     * Single-colour mode never builds a list, so only defaultColor is used.
     */
    public final void updateColors() {
        if (!hasDefaultColor) {
            colorStateList = null;
            hasDefaultColor = false;
            hasPressedColor = false;
            hasCheckedPressedColor = false;
            clearColorFilter();
        } else if (singleColorMode) {
            setColorFilter(ColorFilterUtil.getColorFilter(defaultColor));
        } else {
            // Pressed variants that were not given explicitly are derived from their base colour
            // and marked as set, so later calls keep them.
            if (!hasPressedColor) {
                pressedColor = ColorFilterUtil.getPressedColor(defaultColor);
                hasPressedColor = true;
            }
            if (!hasCheckedPressedColor) {
                checkedPressedColor = ColorFilterUtil.getPressedColor(checkedColor);
                hasCheckedPressedColor = true;
            }
            // ColorStateList returns the first entry whose states all match, so the most specific
            // entry must come first and the empty set must be last as the fallback. For example,
            // checked and pressed gives checkedPressedColor, and pressed only gives pressedColor.
            int[][] drawableStates = new int[][]{
                    new int[]{android.R.attr.state_checked, android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_checked},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}
            };
            int[] colors = new int[]{
                    checkedPressedColor, checkedColor, pressedColor, defaultColor
            };
            colorStateList = new ColorStateList(drawableStates, colors);
            // Triggers drawableStateChanged so the new list is applied at once.
            refreshDrawableState();
        }
    }

    /**
     * Takes a colour resource ID. The pressed flags are cleared so updateColors derives the
     * pressed colours again from the new default.
     */
    public void setDefaultColor(int colorResId) {
        defaultColor = getResources().getColor(colorResId);
        hasDefaultColor = true;
        hasPressedColor = false;
        hasCheckedPressedColor = false;
        checkedColor = defaultColor;
        updateColors();
    }

    /**
     * Fixed palette with every flag set, so updateColors derives nothing and uses these four
     * colours as given.
     */
    public final void setDefaultColors() {
        defaultColor = getResources().getColor(R.color.gray_medium);
        hasDefaultColor = true;
        checkedColor = defaultColor;
        pressedColor = getResources().getColor(R.color.gray_extra_dark);
        hasPressedColor = true;
        checkedPressedColor = pressedColor;
        hasCheckedPressedColor = true;
        updateColors();
    }

    public final void setDefaultAndCheckedColors(int defaultColorId) {
        defaultColor = getResources().getColor(defaultColorId);
        hasDefaultColor = true;
        checkedColor = getResources().getColor(R.color.article_button_text_colors);
        hasPressedColor = false;
        hasCheckedPressedColor = false;
        updateColors();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (!singleColorMode && colorStateList != null) {
            setColorFilter(ColorFilterUtil.getColorFilter(colorStateList.getColorForState(getDrawableState(), defaultColor)));
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot in the state array so mergeDrawableStates has room for
        // state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
