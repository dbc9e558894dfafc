/*
 * Tracks one touch using the raw screen coordinates of the events an activity passes in. A down
 * records the start point and clears the deltas and touchFlag. Each move measures the offset from
 * that start. An up or cancel clears only active, so the deltas and touchFlag of the finished
 * touch can still be read afterwards.
 */
package flipboard.util;

import android.view.MotionEvent;

/**
 * The touch that is going on right now, as the activities see it: whether a finger is down, how
 * far it moved from where it went down, and whether the touch was already used by a gesture (a
 * flip or a long press), so that a click handler can tell a tap from the end of a drag.
 */
public class TouchInfo {

    /** Movement in pixels below which a touch still counts as a tap. */
    public static final int TOUCH_SLOP = 16;

    public boolean active;
    public float downX;
    public float downY;
    public float deltaX;
    public float deltaY;
    /**
     * Cleared on every down and never set in this class, so whatever sets it keeps it until the
     * next down.
     */
    public boolean touchFlag;

    /** Follows a touch event that an activity dispatches. */
    public final void onTouchEvent(MotionEvent event) {
        // Masked actions are used, so extra fingers going down or up fall to default and do not
        // restart the touch.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                move(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                up();
                break;
            default:
                break;
        }
    }

    public final void down(float x, float y) {
        active = true;
        touchFlag = false;
        downX = x;
        downY = y;
        deltaX = 0;
        deltaY = 0;
    }

    public final void move(float x, float y) {
        deltaX = x - downX;
        deltaY = y - downY;
    }

    public final void up() {
        active = false;
    }
}
