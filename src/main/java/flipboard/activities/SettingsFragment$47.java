/*
 * Handles the server base URL picker. Picking an entry saves that URL as server_baseurl and writes
 * back the whole URL set with its size. The positive button opens the add-URL dialog, and neutral
 * restores the default. Every write sets the fragment's changed flag and refreshes the settings
 * list.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

import java.util.HashSet;

class SettingsFragment$47 extends FLDialogAdapter {
    final String[] urls;
    final HashSet urlSet;
    final SettingsFragment settings;

    SettingsFragment$47(SettingsFragment fragment, String[] urls, HashSet urlSet) {
        this.settings = fragment;
        this.urls = urls;
        this.urlSet = urlSet;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int i) {
        // i indexes urls and must lie within it. The set and its size go into one commit, so a set
        // of 3 URLs stores 3. The picker is not dismissed here.
        this.settings.prefs.edit().putString("server_baseurl", this.urls[i]).putStringSet("server_base_urls", this.urlSet).putInt("server_base_urls_size", this.urlSet.size()).commit();
        this.settings.changed = true;
        this.settings.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        // The picker closes before DIALOG_ADD_SERVER_URL is shown.
        dialogFragment.dismiss();
        this.settings.showDialog(SettingsFragment.DIALOG_ADD_SERVER_URL);
    }

    @Override
    public final void onNeutralClick(DialogFragment dialogFragment) {
        // Neutral goes back to defaultBaseUrl, empties the saved URL list, sets its size to 0,
        // then reopens the server URL picker.
        this.settings.prefs.edit().putString("server_baseurl", SettingsFragment.defaultBaseUrl).putStringSet("server_base_urls", new HashSet()).putInt("server_base_urls_size", 0).commit();
        this.settings.changed = true;
        this.settings.adapter.notifyDataSetChanged();
        dialogFragment.dismiss();
        this.settings.showDialog(SettingsFragment.DIALOG_SELECT_SERVER_URL);
    }
}
