/*
 * Every instance passes the platform Holo light dialog theme to the AlertDialog.Builder
 * constructor, so all dialogs built with it share one look.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * AlertDialog builder in the app's light dialog look, for the dialogs that are built in place
 * (a text prompt, a plain alert) rather than as an FLAlertDialogFragment.
 */
public class FLAlertDialog$Builder extends AlertDialog.Builder {
    public FLAlertDialog$Builder(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
    }
}
