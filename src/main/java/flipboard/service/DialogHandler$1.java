/*
 * Listener for an alert that ends its activity on either way out it handles: the positive button
 * or cancelling.
 */
package flipboard.service;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Ends the activity once its alert is answered or cancelled.
 */
class DialogHandler$1 extends FLDialogAdapter {
    final FlipboardActivity activity;

    DialogHandler$1(FlipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(DialogFragment dialog) {
        activity.finish();
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        activity.finish();
    }
}
