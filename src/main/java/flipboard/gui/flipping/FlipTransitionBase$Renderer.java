/*
 * One per FlipTransitionBase: flipTo calls animate, and flipDone calls runQueuedEvents once the
 * running count is back to 0. Rotations use each view's property animator on the axis chosen by
 * the flip view's vertical flag.
 */
package flipboard.gui.flipping;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the flips of a FlipTransitionBase: the old page turns away about the fold, then the new
 * page turns in. Events queued here run once no flip is running, so what they do shows on the
 * page the flips end on.
 */
public class FlipTransitionBase$Renderer {
    final FlipTransitionBase flipView;
    private final List<Runnable> queuedEvents = new ArrayList<Runnable>();

    FlipTransitionBase$Renderer(FlipTransitionBase flipView) {
        this.flipView = flipView;
    }

    public void queueEvent(Runnable event) {
        // With no flip running the event is posted rather than run at once, so it always runs
        // later on the view's thread.
        if (flipView.getRunningFlips() > 0) {
            synchronized (queuedEvents) {
                queuedEvents.add(event);
            }
        } else {
            flipView.post(event);
        }
    }

    void runQueuedEvents() {
        List<Runnable> events;
        synchronized (queuedEvents) {
            // Copied and cleared under the lock, then run outside it, so an event that queues
            // another cannot change the list being walked.
            events = new ArrayList<Runnable>(queuedEvents);
            queuedEvents.clear();
        }
        for (Runnable event : events) {
            event.run();
        }
    }

    void animate(View from, View to, FlipTransitionBase$Direction direction) {
        from.setVisibility(View.VISIBLE);
        // The new page stays hidden until the first half ends.
        to.setVisibility(View.INVISIBLE);
        turn(from, 0);
        new FlipTransitionBase$Renderer$Flip(this, from, to, direction).run();
    }

    void turn(View view, float degrees) {
        if (flipView.vertical) {
            view.setRotationX(degrees);
        } else {
            view.setRotationY(degrees);
        }
    }

    ViewPropertyAnimator rotate(View view, float degrees) {
        // With flipDuration 300, each half lasts 150 ms.
        ViewPropertyAnimator animator = view.animate().setDuration(FlipTransitionBase.flipDuration / 2);
        return flipView.vertical ? animator.rotationX(degrees) : animator.rotationY(degrees);
    }
}
