/*
 * Touch delegate that forwards a gesture to delegateView when it starts inside the child's hit
 * rectangle grown by the four margins. The rectangle is recomputed from getHitRect on every event,
 * and delegateTargeted carries the decision from ACTION_DOWN to the later events of the same
 * gesture. Forwarded events are moved to the child's centre, or far outside the child once the
 * finger strays beyond the touch slop.
 */
package flipboard.gui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Widens the touch area of a small child (a toggle, an icon button) by fixed margins on each side.
 * Set on the child's parent; the child's bounds are read at each touch, so it still works after
 * the child moves or is laid out again.
 */
public class FLTouchDelegate extends TouchDelegate {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final View delegateView;
    private final Rect bounds = new Rect();
    private final int slop;
    /** The current gesture started inside the widened area. */
    private boolean delegateTargeted;

    public FLTouchDelegate(int left, int top, int right, int bottom, View delegateView) {
        // The base class gets an empty rectangle; onTouchEvent is fully overridden and never calls
        // the superclass.
        super(new Rect(), delegateView);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.delegateView = delegateView;
        slop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        delegateView.getHitRect(bounds);
        // E.g. a hit rect of (100,100)-(140,140) with margins of 10 becomes (90,90)-(150,150).
        bounds.set(bounds.left - left, bounds.top - top, bounds.right + right, bounds.bottom + bottom);
        boolean sendToDelegate = false;
        boolean hit = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down event decides: a gesture that starts outside is never forwarded,
                // even if it moves inside.
                delegateTargeted = bounds.contains(x, y);
                sendToDelegate = delegateTargeted;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                sendToDelegate = delegateTargeted;
                if (sendToDelegate) {
                    Rect slopBounds = new Rect(bounds);
                    // In the same example, a slop of 8 allows moves out to (82,82)-(158,158)
                    // before the press is given up.
                    slopBounds.inset(-slop, -slop);
                    hit = slopBounds.contains(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                sendToDelegate = delegateTargeted;
                // The cancel is still forwarded, so the child can clear its pressed state, and
                // then the gesture ends.
                delegateTargeted = false;
                break;
            default:
                break;
        }
        // Returning false lets the parent handle the event itself; other actions, such as
        // second-finger events, are never forwarded.
        if (!sendToDelegate || delegateView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (hit) {
            // The child sees the touch at its centre, so a touch in the margin counts as on it.
            event.setLocation(delegateView.getWidth() / 2f, delegateView.getHeight() / 2f);
        } else {
            // Moved too far away: the child sees the touch outside itself and drops the press.
            event.setLocation(-(slop * 2), -(slop * 2));
        }
        // The same event object is changed in place and handed on; the child's result tells the
        // parent whether the event was consumed.
        return delegateView.dispatchTouchEvent(event);
    }
}
