/*
 * Watches touches on their way to its children without ever taking them. Once a move goes beyond
 * the touch slop and is more horizontal than vertical, it asks its parent not to intercept. The
 * scrolling container above then can't claim a sideways swipe from the child under the finger.
 */
package flipboard.gui.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A column of swipeable rows: once a finger moves more sideways than up or down, the list or pager
 * around it is kept from taking the gesture, so the row under the finger gets the swipe.
 */
public class SwipeableLinearLayout extends LinearLayout {
    private final int touchSlop;
    private float downX;
    private float downY;

    public SwipeableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Records the press point, from which each later move is measured.
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float deltaX = Math.abs(event.getX() - downX);
            if (deltaX > touchSlop && deltaX > Math.abs(event.getY() - downY) && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // Always false, so the children keep receiving every event.
        return false;
    }
}
