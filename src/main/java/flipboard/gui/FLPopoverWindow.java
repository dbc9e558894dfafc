/*
 * Popup sized to its content; the true flag makes it focusable, so it takes key events such as
 * back.
 */
package flipboard.gui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small window shown over a view, e.g. for a link's menu; a tap outside it closes it.
 */
public class FLPopoverWindow extends PopupWindow {

    public FLPopoverWindow(View content) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is what lets a tap outside the window dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        // Touches outside the window are reported to it rather than passed to the views beneath.
        setOutsideTouchable(true);
    }
}
