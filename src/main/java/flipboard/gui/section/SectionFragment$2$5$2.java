/*
 * Runnable that shows the prepared invite dialog through the activity's support fragment manager
 * under the tag accept_contributor_invite.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;

/**
 * Shows the dialog asking whether to accept the invite to contribute.
 */
class SectionFragment$2$5$2 implements Runnable {
    final SectionFragment$2$5 task;
    final FLAlertDialogFragment dialog;
    final FlipboardActivity activity;

    SectionFragment$2$5$2(SectionFragment$2$5 task, FLAlertDialogFragment dialog, FlipboardActivity activity) {
        this.task = task;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void run() {
        // When isActive is false the run is simply dropped: the dialog is not shown and nothing
        // retries it.
        if (activity.isActive) {
            dialog.show(activity.getSupportFragmentManager(), "accept_contributor_invite");
        }
    }
}
