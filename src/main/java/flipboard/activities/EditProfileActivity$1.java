/*
 * Runs on the main thread with the outcome of the account request: success shows the saved toast
 * and closes the screen; any other message keeps the screen open and shows the server's text, or
 * the generic failure text when none came.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.service.FlipboardManager$UpdateAccountMessage;

/**
 * The server's answer to a profile edit, on the main thread.
 */
class EditProfileActivity$1 implements Runnable {
    final EditProfileActivity activity;
    final FlipboardManager$UpdateAccountMessage message;
    final String text;

    EditProfileActivity$1(EditProfileActivity activity, FlipboardManager$UpdateAccountMessage message, String text) {
        this.activity = activity;
        this.message = message;
        this.text = text;
    }

    @Override
    public void run() {
        // Only SUCCEEDED counts as success; every other message value takes the error branch.
        if (message == FlipboardManager$UpdateAccountMessage.SUCCEEDED) {
            FLToast.showToast(activity, activity.getString(R.string.edit_profile_saved));
            activity.finish();
        } else {
            activity.showError(text != null ? text : activity.getString(R.string.edit_profile_failed));
        }
    }
}
