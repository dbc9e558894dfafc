/*
 * Handles an accepted contributor invite on the main thread, and only while the fragment's
 * activity exists and is active. An anonymous user has the first-launch smartlink message flag
 * cleared and is sent to the first-run activity with a flag to show the invite dialog, and the
 * current activity finishes. A user with content gets a confirmation dialog whose listener holds
 * the invite, shown through a further main-thread post. Any other user accepts the invite
 * directly.
 */
package flipboard.gui.section;

import android.content.Intent;

import flipboard.activities.FirstRunActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.objs.Invite;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.util.AndroidUtil;

class SectionFragment$2$5 implements Runnable {
    final Object data;
    final SectionFragment$2 observer;

    SectionFragment$2$5(SectionFragment$2 sectionFragment$2, Object data) {
        observer = sectionFragment$2;
        this.data = data;
    }

    @Override
    public void run() {
        // The event argument must be an Invite; any other type fails this cast.
        Invite invite = (Invite) data;
        FlipboardActivity flipboardActivity = (FlipboardActivity) observer.fragment.getActivity();
        if (flipboardActivity != null && flipboardActivity.isActive) {
            User user = observer.fragment.flipboardManager.currentUser;
            if (user.isAnonymous()) {
                AndroidUtil.applyEdits(FlipboardManager.instance.settingsPreferences.edit().putBoolean("show_firstlaunch_smartlink_message", false));
                Intent intent = new Intent(flipboardActivity, FirstRunActivity.class);
                // REORDER_TO_FRONT brings an existing first-run activity forward instead of
                // starting a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("extra_show_invite_dialog", true);
                flipboardActivity.startActivity(intent);
                flipboardActivity.finish();
            } else if (user.hasContent()) {
                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                dialog.setTitle(R.string.contributor_invite_title);
                dialog.setMessage(R.string.contributor_invite_message);
                dialog.setPositiveButton(R.string.ok_button);
                dialog.setNegativeButton(R.string.cancel_button);
                dialog.listener = new SectionFragment$2$5$1(this, flipboardActivity, invite);
                observer.fragment.flipboardManager.runOnMainThread(new SectionFragment$2$5$2(this, dialog, flipboardActivity));
            } else {
                observer.fragment.acceptContributorInvite(invite);
            }
        }
    }
}
