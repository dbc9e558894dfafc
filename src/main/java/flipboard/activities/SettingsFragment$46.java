/*
 * Turns a location override on or off. Item 0 removes the preference and clears NetworkManager's
 * live override. Any other index stores one fixed value in both places, so the stored and live
 * values stay in step.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.NetworkManager;

class SettingsFragment$46 extends FLDialogAdapter {
    final SettingsFragment settings;

    SettingsFragment$46(SettingsFragment fragment) {
        this.settings = fragment;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int i) {
        // Any nonzero index turns the override on, not only 1.
        if (i != 0) {
            this.settings.prefs.edit().putString("location_override", "58.14.0.0").commit();
            NetworkManager.instance.locationOverride = "58.14.0.0";
        } else {
            this.settings.prefs.edit().remove("location_override").commit();
            NetworkManager.instance.locationOverride = null;
        }
        this.settings.adapter.notifyDataSetChanged();
        dialogFragment.dismiss();
    }
}
