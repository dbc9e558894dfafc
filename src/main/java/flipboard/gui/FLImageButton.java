/*
 * ImageButton that, once attached to a window with a View as parent, gives the parent, itself and
 * a touch-slop size to a runnable posted through FlipboardManager on the main thread.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageButton;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

public class FLImageButton extends ImageButton {

    public FLImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (View.class.isInstance(parent)) {
            // The slop is a dimension converted to whole pixels.
            int eventTouchSlop = getResources().getDimensionPixelSize(R.dimen.event_touch_slop);
            FlipboardManager.instance.postOnMainThread(new FLImageButton$1(this, parent, this, eventTouchSlop));
        }
    }

}
