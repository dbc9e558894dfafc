/*
 * Dialog listener built with the activity and the invite; only the positive button does anything
 * here.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.objs.Invite;

/**
 * The answer to the invite dialog: yes accepts the invite, while the activity that asked is still
 * there.
 */
class SectionFragment$2$5$1 extends FLDialogAdapter {
    final SectionFragment$2$5 task;
    final FlipboardActivity activity;
    final Invite invite;

    SectionFragment$2$5$1(SectionFragment$2$5 task, FlipboardActivity activity, Invite invite) {
        this.task = task;
        this.activity = activity;
        this.invite = invite;
    }

    @Override
    public void onPositiveClick(DialogFragment dialog) {
        // A tap that lands while the activity is finishing is dropped, so no invite is accepted
        // from a screen that is closing.
        if (!activity.isFinishing()) {
            task.observer.fragment.acceptContributorInvite(invite);
        }
    }
}
