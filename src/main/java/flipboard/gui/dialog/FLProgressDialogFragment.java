/*
 * Creates an indeterminate platform ProgressDialog in the Holo light dialog theme, with its
 * message taken from the string field or else from the resource id.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A spinning wait dialog with a message (e.g. while a magazine is saved or a feed refreshes).
 * It can't be cancelled unless cancelable is set; the listener hears the cancel.
 */
public class FLProgressDialogFragment extends FLDialogFragment {

    public String message;
    int messageId;

    public FLProgressDialogFragment() {
        // Set before onCreate reads it, so by default back can't close this dialog; a caller can
        // set cancelable to true before showing.
        cancelable = false;
    }

    public void setMessage(int resId) {
        messageId = resId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        dialog.setIndeterminate(true);
        dialog.setMessage(message != null ? message : messageId != 0 ? getString(messageId) : null);
        // Touches outside never close it, even when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
