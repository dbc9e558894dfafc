/*
 * Edits the flipmag_proxy_server preference. OK stores the typed URL with spaces removed, or a
 * built-in default when nothing is left, and neutral stores that default directly. Either way the
 * text box shows the saved value and the list is refreshed; the changed flag is not touched.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$53 extends FLDialogAdapter {
    final EditText text;
    final SettingsFragment settings;

    SettingsFragment$53(SettingsFragment fragment, EditText editText) {
        this.settings = fragment;
        this.text = editText;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        String url = this.text.getText().toString().replace(" ", "");
        // An empty or all-space entry is replaced by the default rather than stored as empty.
        if (url.length() == 0) {
            url = "http://cdn.example/mag-beta/mag";
        }
        // The box now shows the cleaned or default value that is committed below.
        this.text.setText(url);
        this.settings.prefs.edit().putString("flipmag_proxy_server", url).commit();
        this.settings.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onNeutralClick(DialogFragment dialogFragment) {
        this.text.setText("http://cdn.example/mag-beta/mag");
        this.settings.prefs.edit().putString("flipmag_proxy_server", "http://cdn.example/mag-beta/mag").commit();
        this.settings.adapter.notifyDataSetChanged();
    }
}
