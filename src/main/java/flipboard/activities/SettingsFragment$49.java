/*
 * Edits the usage redirect monitor base URL. OK saves the typed URL with spaces removed, or a
 * built-in default when nothing is left. Neutral writes that default directly. Both paths show the
 * saved value in the text box, set the changed flag and refresh the list.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$49 extends FLDialogAdapter {
    final EditText text;
    final SettingsFragment settings;

    SettingsFragment$49(SettingsFragment fragment, EditText editText) {
        this.settings = fragment;
        this.text = editText;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        String url = this.text.getText().toString().replace(" ", "");
        // Input made only of spaces is empty after the replace and also gets the default.
        if (url.length() == 0) {
            url = "http://usage-monitor.example:8080";
        }
        // The box now shows exactly what is stored, either the cleaned URL or the default.
        this.text.setText(url);
        this.settings.prefs.edit().putString("usage_redirect_monitor_baseurl", url).commit();
        this.settings.changed = true;
        this.settings.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onNeutralClick(DialogFragment dialogFragment) {
        this.text.setText("http://usage-monitor.example:8080");
        this.settings.prefs.edit().putString("usage_redirect_monitor_baseurl", "http://usage-monitor.example:8080").commit();
        this.settings.changed = true;
        this.settings.adapter.notifyDataSetChanged();
    }
}
