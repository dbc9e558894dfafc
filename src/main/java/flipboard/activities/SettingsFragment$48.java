/*
 * Handles the add-server-URL dialog. OK strips spaces from the typed text, adds it to a copy of
 * the stored server_base_urls set, and saves the set with its new size. Both OK and cancel then
 * reopen the server URL picker.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

import java.util.HashSet;

class SettingsFragment$48 extends FLDialogAdapter {
    final EditText text;
    final SettingsFragment settings;

    SettingsFragment$48(SettingsFragment fragment, EditText editText) {
        this.settings = fragment;
        this.text = editText;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        HashSet hashSet;
        // A copy: the set that preferences hand out must not be changed.
        hashSet = new HashSet(this.settings.prefs.getStringSet("server_base_urls", new HashSet()));
        // Only spaces are removed, so " x y " becomes "xy". Blank input still adds an empty
        // string. A URL already in the set leaves the set and its size unchanged.
        hashSet.add(this.text.getText().toString().replace(" ", ""));
        // The stored size is taken from the new set, so two saved URLs plus a new one gives 3.
        this.settings.prefs.edit().remove("server_base_urls").putStringSet("server_base_urls", hashSet).putInt("server_base_urls_size", hashSet.size()).commit();
        // Reopens the server URL picker after saving or cancelling.
        this.settings.showDialog(SettingsFragment.DIALOG_SELECT_SERVER_URL);
    }

    @Override
    public final void onCancel(DialogFragment dialogFragment) {
        this.settings.showDialog(SettingsFragment.DIALOG_SELECT_SERVER_URL);
    }
}
