/*
 * Listener for the unfollow confirmation dialog shown by FollowButton.setFollowing. Only a
 * positive click acts: it unfollows the held section for the current user, then has the button log
 * the unsubscribe usage events.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

class FollowButton$4 extends FLDialogAdapter {
    final Section section;
    final FollowButton button;

    FollowButton$4(FollowButton button, Section section) {
        this.button = button;
        this.section = section;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        FlipboardManager.instance.currentUser.unfollowSection(this.section, false, null);
        button.trackFollowChange(false, this.section);
    }
}
