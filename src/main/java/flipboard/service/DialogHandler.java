/*
 * Shows alerts over a FlipboardActivity through FLAlertDialogFragment, optionally ending the
 * activity once the alert is dismissed.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;

/**
 * The plain alerts that services show over the current activity.
 */
public class DialogHandler {

    /**
     * An alert with an OK button. With finishActivity, dismissing it also ends the activity, for
     * screens that can't go on after the error.
     */
    public static void showAlert(FlipboardActivity activity, String title, String message, boolean finishActivity) {
        // A missing or inactive activity gets no alert at all, and with finishActivity it is not
        // finished either.
        if (activity == null || !activity.isActive) {
            return;
        }
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.title = title;
        dialog.message = message;
        dialog.setPositiveButton(R.string.ok_button);
        if (finishActivity) {
            // Without finishActivity no listener is set, so dismissing only closes the alert.
            dialog.listener = new DialogHandler$1(activity);
        }
        // Shown under the tag "alert" in the activity's fragment manager.
        dialog.show(activity.fragmentManager, "alert");
    }

    /** The settings could not be loaded, so the first run can't build a feed: it ends. */
    public static void showConfigErrorDialog(FlipboardActivity activity) {
        showAlert(activity, activity.getString(R.string.config_error_title), activity.getString(R.string.config_error_message), true);
    }
}
