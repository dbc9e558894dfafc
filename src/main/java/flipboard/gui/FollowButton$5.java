/*
 * Listens to a fade-out and, when it ends, sets the given view to GONE so it stops taking layout
 * space.
 */
package flipboard.gui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view that was showing once its fade-out ends.
 */
class FollowButton$5 implements Animation.AnimationListener {
    final FollowButton button;
    final View view;

    FollowButton$5(FollowButton button, View view) {
        this.button = button;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end matters here; the start and repeat callbacks do nothing.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
