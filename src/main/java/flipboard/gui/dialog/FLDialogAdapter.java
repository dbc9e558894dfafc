/*
 * Gives every FLDialogResponse callback an empty body, so a caller can subclass it and override
 * only the callbacks it needs, such as onPositiveClick, while every other event is dropped.
 */
package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * FLDialogResponse that ignores everything; listeners override what they handle.
 */
public class FLDialogAdapter implements FLDialogResponse {
    @Override
    public void onPositiveClick(DialogFragment dialog) {
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {
    }

    @Override
    public void onNeutralClick(DialogFragment dialog) {
    }

    @Override
    public void onItemSelected(DialogFragment dialog, int which) {
    }

    @Override
    public void onCancel(DialogFragment dialog) {
    }

    @Override
    public void onDismiss(DialogFragment dialog) {
    }
}
