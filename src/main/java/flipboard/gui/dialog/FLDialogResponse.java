/*
 * Callbacks that FLDialogFragment subclasses send to their listener. Each one passes the dialog
 * itself, and onItemSelected also passes the index of the picked row.
 */
package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * What a dialog of the app reports back: which button was pressed, which list row was picked,
 * that it was cancelled (back, a touch outside), and that it went away (after any of these).
 */
public interface FLDialogResponse {
    void onPositiveClick(DialogFragment dialog);

    void onNegativeClick(DialogFragment dialog);

    void onNeutralClick(DialogFragment dialog);

    void onItemSelected(DialogFragment dialog, int which);

    void onCancel(DialogFragment dialog);

    void onDismiss(DialogFragment dialog);
}
