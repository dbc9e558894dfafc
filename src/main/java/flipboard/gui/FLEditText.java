/*
 * EditText that picks its typeface from a fontStyle attribute and can show a clear button as the
 * right compound drawable. init reads the attributes and adds a TextWatcher that calls
 * updateClearIcon after each edit. It also makes this view its own touch listener. onTouch
 * hit-tests the icon: a press shows the pressed icon and any later event clears the text, which
 * hides the icon through the watcher. A back-key release is reported to the keyboard-close
 * listener before the input method sees it.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

public class FLEditText extends EditText implements View.OnTouchListener, FLTextIntf {

    private Drawable clearIcon;
    private Drawable clearIconPressed;
    private boolean showCancelButton;
    private FLEditText$OnKeyBoardCloseListener keyBoardCloseListener;
    /**
     * Padding between the text and the icon, 11dp in pixels. It is also part of the vertical hit
     * area in onTouch.
     */
    final int clearIconPadding = AndroidUtil.dpToPx(11.0F, getContext());

    public FLEditText(Context context) {
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public FLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public FLEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setKeyBoardCloseListener(FLEditText$OnKeyBoardCloseListener listener) {
        this.keyBoardCloseListener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        AndroidUtil.setupPaint(getPaint());
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FLTextView);
            String fontStyle = array.getString(R.styleable.FLTextView_fontStyle);
            // Without fontStyle, the font falls back to "normal", or to "bold" when
            // android:textStyle is bold (0x1) or bold|italic (0x3).
            if (fontStyle == null) {
                fontStyle = "normal";
                if (attrs != null) {// fall back to the textStyle attribute if fontStyle is not set
                    String textStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
                    if (textStyle != null && (textStyle.equals("0x1") || textStyle.equals("0x3"))) {
                        fontStyle = "bold";
                    }
                }
            }
            setTypeface(FlipboardManager.instance.getTypefaceForStyle(fontStyle));
            array.recycle();
            array = context.obtainStyledAttributes(attrs, R.styleable.FLEditText);
            showCancelButton = array.getBoolean(R.styleable.FLEditText_showCancelButton, false);
            array.recycle();
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        setOnTouchListener(this);
        updateClearIcon();
    }

    public int getTextColor() {
        return getCurrentTextColor();
    }

    private void showClearIcon(boolean buttonPressed) {
        // Both icons are loaded once, as squares sized by the normal icon's intrinsic height.
        if (null == clearIcon) {
            clearIcon = getResources().getDrawable(R.drawable.cancel_button);
            final int iconSize = clearIcon.getIntrinsicHeight();
            clearIcon.setBounds(0, 0, iconSize, iconSize);
            clearIconPressed = getResources().getDrawable(R.drawable.cancel_button_pressed);
            clearIconPressed.setBounds(0, 0, iconSize, iconSize);
        }

        setCompoundDrawablePadding(clearIconPadding);
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(getCompoundDrawables()[0],
                             getCompoundDrawables()[1],
                             buttonPressed ? clearIconPressed : clearIcon,
                             getCompoundDrawables()[3]);
    }

    final void updateClearIcon() {
        if (showCancelButton) {
            // Empty text removes the icon, so onTouch's check for a right drawable fails and
            // touches there are not treated as taps on the icon.
            if (getText().toString().equals("")) {
                setCompoundDrawables(getCompoundDrawables()[0],
                                     getCompoundDrawables()[1],
                                     null,
                                     getCompoundDrawables()[3]);
            } else {
                showClearIcon(false); // show the unpressed clear icon when there's text
            }
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener is told only on key release, and the event still goes to super so the
        // keyboard closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyBoardCloseListener != null) {
            keyBoardCloseListener.onKeyBoardClose();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The hit area is the strip of icon width inside the right padding, within a band centred
        // vertically. For example, height 100, icon 40 and padding 30 give y between 15 and 85.
        if (getCompoundDrawables()[2] != null
            // touch within the show area of the icon
            && event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()
            && event.getY() > (getHeight() - clearIcon.getIntrinsicHeight() - clearIconPadding) / 2
            && event.getY() < (getHeight() + clearIcon.getIntrinsicHeight() + clearIconPadding) / 2) {
            // clear icon pressed
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Other actions, such as up or move, clear the text. The watcher then sees empty
                // text and removes the icon.
                showClearIcon(true);
            } else {
                // clear the text
                setText("");
            }
        }
        // Returning false lets the EditText still handle the touch, for example to place the
        // cursor.
        return false;
    }

    @Override
    public final void setTextSizeWithUnit(int unit, int value) {
        // Converts value from the given unit to pixels, so 16 sp at scaledDensity 2 becomes 32 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(
                unit, value, getContext().getResources().getDisplayMetrics()));
    }
}
