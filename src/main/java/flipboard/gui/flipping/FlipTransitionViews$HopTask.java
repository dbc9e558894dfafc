/*
 * Defers a jump to a page. It is queued on the renderer and flips to the target only when it runs.
 */
package flipboard.gui.flipping;

/**
 * A flip to a far page asked for while other flips run: it waits in the renderer's queue and
 * turns to the page once they are done.
 */
public class FlipTransitionViews$HopTask implements Runnable {
    final FlipTransitionViews flipViews;
    final int target;

    FlipTransitionViews$HopTask(FlipTransitionViews flipViews, int target) {
        this.flipViews = flipViews;
        this.target = target;
    }

    @Override
    public void run() {
        // The page count is read when the task runs, so a target of 5 with 3 pages flips to index
        // 2.
        flipViews.flipTo(Math.min(target, flipViews.getNumberOfPages() - 1));
    }
}
