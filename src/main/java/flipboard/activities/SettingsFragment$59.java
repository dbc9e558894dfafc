/*
 * Saves the chosen list index as the analytics_tracker preference, refreshes the settings list and
 * dismisses the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$59 extends FLDialogAdapter {
    final SettingsFragment settings;

    SettingsFragment$59(SettingsFragment fragment) {
        this.settings = fragment;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int i) {
        // The index itself is stored, so the order of the dialog's items fixes which tracker each
        // value means.
        this.settings.prefs.edit().putInt("analytics_tracker", i).commit();
        this.settings.adapter.notifyDataSetChanged();
        dialogFragment.dismiss();
    }
}
