/*
 * Stores the chosen size label on the activity, redraws the list and closes the dialog; nothing is
 * saved until confirmation.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class CacheConfigActivity$2 extends FLDialogAdapter {
    final CacheConfigActivity activity;
    final String[] sizeOptions;

    CacheConfigActivity$2(CacheConfigActivity activity, String[] sizeOptions) {
        super();
        this.activity = activity;
        this.sizeOptions = sizeOptions;
    }

    @Override // flipboard.gui.dialog.FLDialogAdapter
    public final void onItemSelected(DialogFragment dialogFragment, int selection) {
        // The index points into the same label array that the dialog lists.
        this.activity.cacheSize = sizeOptions[selection];
        this.activity.adapter.notifyDataSetChanged();
        dialogFragment.dismiss();
    }
}
