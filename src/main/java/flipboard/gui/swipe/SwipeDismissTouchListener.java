/*
 * Tracks a sideways drag on one view. Once the finger passes the touch slop and moves more
 * sideways than vertically, the view follows it and fades, and its parent stops intercepting. When
 * the finger lifts beyond a third of the view's width, the view is reset and handed to the
 * callback; otherwise it animates back into place.
 */
package flipboard.gui.swipe;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a row be swiped sideways off its list: it follows the finger, and when let go past a third
 * of its width (or flung) it is dismissed; otherwise it slides back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    final View view;
    final SwipeDismissTouchListener$DismissCallback callback;
    /**
     * Scaled touch slop in pixels: how far a finger must move before a drag counts as a swipe.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeDismissTouchListener(View view, SwipeDismissTouchListener$DismissCallback callback) {
        this.view = view;
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Raw screen coordinates keep the delta steady while the view itself is being
            // translated under the finger.
            downX = event.getRawX();
            downY = event.getRawY();
            swiping = false;
            // Returning false lets clicks and other handlers still see the press.
            return false;
        case MotionEvent.ACTION_MOVE:
            float deltaX = event.getRawX() - downX;
            // Decided at most once per gesture: a mostly vertical drag stays with the list, and
            // once swiping starts it stays on until up or cancel.
            if (!swiping && Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(event.getRawY() - downY)) {
                swiping = true;
                if (view.getParent() != null) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            if (swiping) {
                view.setTranslationX(deltaX);
                // Alpha falls linearly with distance and stops at 0.2; Math.max(1, width) avoids
                // dividing by zero before layout. Example: width 300 dragged 150 gives 1 - 0.5 =
                // 0.5.
                view.setAlpha(Math.max(0.2f, 1f - Math.abs(deltaX) / Math.max(1, view.getWidth())));
                return true;
            }
            return false;
        case MotionEvent.ACTION_UP:
            if (swiping) {
                float distance = event.getRawX() - downX;
                swiping = false;
                // Integer division: a width of 300 needs more than 100 pixels in either direction.
                if (Math.abs(distance) > view.getWidth() / 3) {
                    // The view is put back in place before the callback, which then decides what
                    // happens to it.
                    view.setTranslationX(0);
                    view.setAlpha(1f);
                    callback.onDismiss(view);
                } else {
                    view.animate().translationX(0).alpha(1f);
                }
                return true;
            }
            return false;
        case MotionEvent.ACTION_CANCEL:
            if (swiping) {
                swiping = false;
                // A cancelled swipe returns the view the same way a short one does.
                view.animate().translationX(0).alpha(1f);
            }
            return false;
        default:
            return false;
        }
    }
}
