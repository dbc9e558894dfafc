/*
 * Posted by refreshPages after its delay: refreshes every page container, then asks the flip view
 * for a new layout pass.
 */
package flipboard.gui.flipping;

/**
 * Lays every page of the flip view out again.
 */
class FlipTransitionBase$1 implements Runnable {
    final FlipTransitionBase flipView;

    FlipTransitionBase$1(FlipTransitionBase flipView) {
        this.flipView = flipView;
    }

    @Override
    public void run() {
        for (FlippingContainer container : flipView.flippableViews) {
            container.refresh();
        }
        flipView.requestLayout();
    }
}
