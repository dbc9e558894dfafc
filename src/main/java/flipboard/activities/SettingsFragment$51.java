/*
 * Handles the add-ad-server-URL dialog. OK removes spaces from the typed text, adds it to a copy
 * of the stored ad_server_base_urls set, and saves the set with its size. Both OK and cancel
 * reopen the ad server URL picker.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

import java.util.HashSet;

class SettingsFragment$51 extends FLDialogAdapter {
    final EditText text;
    final SettingsFragment settings;

    SettingsFragment$51(SettingsFragment fragment, EditText editText) {
        this.settings = fragment;
        this.text = editText;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        HashSet hashSet;
        // A copy: the set that preferences hand out must not be changed.
        hashSet = new HashSet(this.settings.prefs.getStringSet("ad_server_base_urls", new HashSet()));
        // Only spaces are stripped. Blank input adds an empty string, and a duplicate URL leaves
        // the set and its size unchanged.
        hashSet.add(this.text.getText().toString().replace(" ", ""));
        // The size comes from the updated set, so one saved URL plus a new one stores 2.
        this.settings.prefs.edit().remove("ad_server_base_urls").putStringSet("ad_server_base_urls", hashSet).putInt("ad_server_base_urls_size", hashSet.size()).commit();
        // Saving and cancelling both return to the ad server URL picker.
        this.settings.showDialog(SettingsFragment.DIALOG_AD_SERVER_URL);
    }

    @Override
    public final void onCancel(DialogFragment dialogFragment) {
        this.settings.showDialog(SettingsFragment.DIALOG_AD_SERVER_URL);
    }
}
