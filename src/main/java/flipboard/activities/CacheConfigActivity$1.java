/*
 * Records a pick from the cache-location dialog on the activity, redraws the list and closes the
 * dialog; preferences are written later, on confirmation.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class CacheConfigActivity$1 extends FLDialogAdapter {
    final CacheConfigActivity activity;

    CacheConfigActivity$1(CacheConfigActivity activity) {
        super();
        this.activity = activity;
    }

    @Override // flipboard.gui.dialog.FLDialogAdapter
    public final void onItemSelected(DialogFragment dialogFragment, int selectedOption) {
        // Index 0 means internal; any other index means external.
        activity.cacheLocation = selectedOption == 0 ? "internal" : "external";
        activity.adapter.notifyDataSetChanged();
        dialogFragment.dismiss();
    }
}
