/*
 * Listens to a fade-in and sets the given view to VISIBLE as soon as it starts.
 */
package flipboard.gui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the view being shown visible as its fade-in starts.
 */
class FollowButton$6 implements Animation.AnimationListener {
    final FollowButton button;
    final View view;

    FollowButton$6(FollowButton button, View view) {
        this.button = button;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // This happens at the start, not the end, because a GONE view draws nothing and the
        // fade-in would not be seen.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
