/*
 * Edits the admanager_location preference. OK saves the typed location with spaces removed, or a
 * built-in default when it ends up empty. Neutral writes the default without reading the box. Both
 * paths put the stored value back in the text box and refresh the list, leaving the changed flag
 * alone.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$54 extends FLDialogAdapter {
    final EditText text;
    final SettingsFragment settings;

    SettingsFragment$54(SettingsFragment fragment, EditText editText) {
        this.settings = fragment;
        this.text = editText;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        String url = this.text.getText().toString().replace(" ", "");
        // Input of only spaces is empty here too and gets the default.
        if (url.length() == 0) {
            url = "http://cdn.example/mag-beta/mag/adManager.js";
        }
        // Keeps the box in step with what is committed.
        this.text.setText(url);
        this.settings.prefs.edit().putString("admanager_location", url).commit();
        this.settings.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onNeutralClick(DialogFragment dialogFragment) {
        this.text.setText("http://cdn.example/mag-beta/mag/adManager.js");
        this.settings.prefs.edit().putString("admanager_location", "http://cdn.example/mag-beta/mag/adManager.js").commit();
        this.settings.adapter.notifyDataSetChanged();
    }
}
