/*
 * A plain event object: the sender sets disable and posts it on the activity's eventBus.
 */
package flipboard.activities;

/**
 * Posted on the activity's event bus by views that take horizontal drags themselves (a carousel
 * under a finger): the swipe-back gesture is off while disable is true.
 */
public class FlipboardActivity$ToggleSwipeBackGestureEvent {
    public boolean disable;
}
