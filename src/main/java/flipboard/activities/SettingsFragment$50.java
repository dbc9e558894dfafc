/*
 * Handles the ad server base URL picker. Picking an entry saves that URL as adserver_baseurl and
 * writes back the ad URL set with its size. The positive button opens the add-ad-URL dialog, and
 * neutral resets to getAdServerBaseUrl(). Every write sets the changed flag and refreshes the
 * settings list.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

import java.util.HashSet;

class SettingsFragment$50 extends FLDialogAdapter {
    final String[] urls;
    final HashSet urlSet;
    final SettingsFragment settings;

    SettingsFragment$50(SettingsFragment fragment, String[] urls, HashSet urlSet) {
        this.settings = fragment;
        this.urls = urls;
        this.urlSet = urlSet;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int i) {
        // i must lie within urls. The set and its count are committed together, so they match; a
        // set of 2 stores 2. The picker is not dismissed on selection.
        this.settings.prefs.edit().putString("adserver_baseurl", this.urls[i]).putStringSet("ad_server_base_urls", this.urlSet).putInt("ad_server_base_urls_size", this.urlSet.size()).commit();
        this.settings.changed = true;
        this.settings.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        // The picker closes before DIALOG_ADD_AD_SERVER_URL is shown.
        dialogFragment.dismiss();
        this.settings.showDialog(SettingsFragment.DIALOG_ADD_AD_SERVER_URL);
    }

    @Override
    public final void onNeutralClick(DialogFragment dialogFragment) {
        // Neutral resets to getAdServerBaseUrl(), empties the saved list, sets its size to 0, then
        // reopens the ad server URL picker.
        this.settings.prefs.edit().putString("adserver_baseurl", SettingsFragment.getAdServerBaseUrl()).putStringSet("ad_server_base_urls", new HashSet()).putInt("ad_server_base_urls_size", 0).commit();
        this.settings.changed = true;
        this.settings.adapter.notifyDataSetChanged();
        dialogFragment.dismiss();
        this.settings.showDialog(SettingsFragment.DIALOG_AD_SERVER_URL);
    }
}
