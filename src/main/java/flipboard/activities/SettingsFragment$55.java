/*
 * Edits the override_rss_html preference. A non-empty OK value, with spaces removed, is stored as
 * the override. Empty input or neutral removes the key instead of storing a default. Neutral also
 * shows the configured feed template URL in the text box.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$55 extends FLDialogAdapter {
    final EditText text;
    final SettingsFragment settings;

    SettingsFragment$55(SettingsFragment fragment, EditText editText) {
        this.settings = fragment;
        this.text = editText;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        String url = this.text.getText().toString().replace(" ", "");
        if (url.length() == 0) {
            // Clears the override. The text box keeps whatever was typed, since it is not reset on
            // this path.
            this.settings.prefs.edit().remove("override_rss_html").commit();
        } else {
            this.text.setText(url);
            this.settings.prefs.edit().putString("override_rss_html", url).commit();
        }
        this.settings.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onNeutralClick(DialogFragment dialogFragment) {
        // Only the override key is removed; the configured URL is shown in the box but not stored.
        this.text.setText(this.settings.flipboardManager.getConfigSetting().FeedTemplateHTMLURLString);
        this.settings.prefs.edit().remove("override_rss_html").commit();
        this.settings.adapter.notifyDataSetChanged();
    }
}
