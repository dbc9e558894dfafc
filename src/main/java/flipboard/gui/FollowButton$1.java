/*
 * Click handler for the follow caption. It sets the button to following before forwarding the
 * click, so the outer listener already sees the new state.
 */
package flipboard.gui;

import android.view.View;

/**
 * The text button shows while the section is not followed: a tap follows it, then tells the
 * listener set on the button.
 */
class FollowButton$1 implements View.OnClickListener {
    final FollowButton button;

    FollowButton$1(FollowButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.setFollowing(true);
        if (button.clickListener != null) {
            button.clickListener.onClick(button);
        }
    }
}
