/*
 * Swaps which of two views is shown. The prior view gets the fade-out and the new view the
 * fade-in, and then both visibilities are set to their end state.
 */
package flipboard.gui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Runs the swap on the UI thread. The visibilities are also set directly, so the swap holds even
 * where the animations never run (a detached view).
 */
class FollowButton$7 implements Runnable {
    final FollowButton button;
    final View priorVisibleView;
    final Animation fadeOut;
    final View newVisibleView;
    final Animation fadeIn;

    FollowButton$7(FollowButton button, View priorVisibleView, Animation fadeOut, View newVisibleView, Animation fadeIn) {
        this.button = button;
        this.priorVisibleView = priorVisibleView;
        this.fadeOut = fadeOut;
        this.newVisibleView = newVisibleView;
        this.fadeIn = fadeIn;
    }

    @Override
    public void run() {
        // Both animations start in the same pass, so the fade-out and the fade-in overlap instead
        // of running one after the other.
        priorVisibleView.startAnimation(fadeOut);
        newVisibleView.startAnimation(fadeIn);
        priorVisibleView.setVisibility(View.GONE);
        newVisibleView.setVisibility(View.VISIBLE);
    }
}
