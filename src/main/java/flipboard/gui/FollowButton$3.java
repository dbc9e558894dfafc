/*
 * Dialog callback that sends the user to the login screen when they accept the prompt. Only the
 * positive button is overridden, so the other choices get whatever FLDialogAdapter does.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.util.ActivityUtil;

/**
 * Positive action of the login prompt that an anonymous user gets for a section that needs an
 * account: opens the login screen. The follow itself is not retried.
 */
class FollowButton$3 extends FLDialogAdapter {
    final FollowButton button;
    final FlipboardActivity activity;

    FollowButton$3(FollowButton button, FlipboardActivity activity) {
        this.button = button;
        this.activity = activity;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        // Uses the activity captured when the prompt was built to start the login screen.
        ActivityUtil.startLogin(activity);
    }
}
