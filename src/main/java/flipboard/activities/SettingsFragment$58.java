/*
 * Stores the chosen list index as text_override_mode, refreshes the settings list and dismisses
 * the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$58 extends FLDialogAdapter {
    final SettingsFragment settings;

    SettingsFragment$58(SettingsFragment fragment) {
        this.settings = fragment;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int i) {
        // The raw index is saved, so each item's position in the dialog is the stored mode value.
        this.settings.prefs.edit().putInt("text_override_mode", i).commit();
        this.settings.adapter.notifyDataSetChanged();
        dialogFragment.dismiss();
    }
}
