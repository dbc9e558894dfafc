/*
 * Edits the internal ad server base URL. OK saves the typed URL with spaces removed, or a built-in
 * default when it is empty. It then submits a request to delete the current user's ad frequency
 * cap state, whose result SettingsFragment$52$1 reports. Neutral writes the default only and sends
 * no request. Neither path sets the fragment's changed flag.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.Flap$AdDeleteAllRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

class SettingsFragment$52 extends FLDialogAdapter {
    final EditText text;
    final SettingsFragment settings;

    SettingsFragment$52(SettingsFragment fragment, EditText editText) {
        this.settings = fragment;
        this.text = editText;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        String url = this.text.getText().toString().replace(" ", "");
        // Blank or all-space input falls back to the default.
        if (url.length() == 0) {
            url = "http://ad-internal.example:35468";
        }
        this.text.setText(url);
        this.settings.prefs.edit().putString("adserver_internal_baseurl", url).commit();
        this.settings.adapter.notifyDataSetChanged();
        // Clear the user's ad frequency cap state on the server
        FlipboardManager flipboardManager = this.settings.flipboardManager;
        // currentUser is read at click time, so the request targets the user signed in at that
        // moment.
        User user = this.settings.flipboardManager.currentUser;
        SettingsFragment$52$1 observer = new SettingsFragment$52$1(this);
        // Submitted after the preference commit, and sent on every OK even when the URL is
        // unchanged.
        new Flap$AdDeleteAllRequest(flipboardManager.getFlap(), user).submit(observer);
    }

    @Override
    public final void onNeutralClick(DialogFragment dialogFragment) {
        this.text.setText("http://ad-internal.example:35468");
        this.settings.prefs.edit().putString("adserver_internal_baseurl", "http://ad-internal.example:35468").commit();
        this.settings.adapter.notifyDataSetChanged();
    }
}
