/*
 * Builds the launch intent for the dialog variant of the generic fragment screen.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;

/**
 * GenericFragmentActivity in a dialog window (its theme, in the manifest): used for the short
 * forms, such as creating a magazine (type 0), that should leave the screen below in sight.
 */
public class GenericDialogFragmentActivity extends GenericFragmentActivity {

    public static Intent createIntent(Context context, String title, int type) {
        // Keeps the parent's extras and changes only the target class, so both screens read the
        // same fragment_type and fragment_title.
        return GenericFragmentActivity.createIntent(context, title, type).setClass(context, GenericDialogFragmentActivity.class);
    }
}
