/*
 * Click handler for the followed icon. It sets the button to not following before forwarding the
 * click, so the outer listener already sees the new state.
 */
package flipboard.gui;

import android.view.View;

/**
 * The icon button shows while the section is followed: a tap asks to unfollow it, then tells the
 * listener set on the button.
 */
class FollowButton$2 implements View.OnClickListener {
    final FollowButton button;

    FollowButton$2(FollowButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.setFollowing(false);
        if (button.clickListener != null) {
            button.clickListener.onClick(button);
        }
    }
}
