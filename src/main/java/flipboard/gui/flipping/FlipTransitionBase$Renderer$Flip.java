/*
 * Passes itself as the end action of each half-rotation, so step counts the halves already done.
 */
package flipboard.gui.flipping;

import android.view.View;

/**
 * One flip in three steps, each run when the step before has ended: turn the old page away to
 * the fold, turn the new page in from the fold, then report the flip done.
 */
class FlipTransitionBase$Renderer$Flip implements Runnable {
    final FlipTransitionBase$Renderer renderer;
    final View from;
    final View to;
    final FlipTransitionBase$Direction direction;
    private int step;

    FlipTransitionBase$Renderer$Flip(FlipTransitionBase$Renderer renderer, View from, View to, FlipTransitionBase$Direction direction) {
        this.renderer = renderer;
        this.from = from;
        this.to = to;
        this.direction = direction;
    }

    @Override
    public void run() {
        boolean next = direction == FlipTransitionBase$Direction.NEXT;
        // step++ yields the old value, so the three calls see 0, 1 and then 2.
        switch (step++) {
        case 0:
            // NEXT turns the old page to +90 and brings the new one from -90; PREVIOUS mirrors
            // both, so each flip reads as one continuous turn.
            renderer.rotate(from, next ? 90 : -90).withEndAction(this);
            break;
        case 1:
            // Edge-on at 90 degrees, the old page is hidden and set flat again before the new page
            // is shown edge-on from the other side.
            from.setVisibility(View.INVISIBLE);
            renderer.turn(from, 0);
            renderer.turn(to, next ? -90 : 90);
            to.setVisibility(View.VISIBLE);
            renderer.rotate(to, 0).withEndAction(this);
            break;
        default:
            renderer.flipView.flipDone(direction);
            break;
        }
    }
}
