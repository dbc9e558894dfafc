/*
 * Writes or removes the locale_override preference from the dialog's text, then redraws the
 * settings list and flags the locale change on the owning fragment.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the custom locale prompt: a typed locale becomes the override, a blank one removes it.
 */
class SettingsFragment$45$1 implements DialogInterface.OnClickListener {
    final SettingsFragment$45 owner;
    final EditText text;

    SettingsFragment$45$1(SettingsFragment$45 owner, EditText text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String locale = text.getText().toString().trim();
        // Trimming makes a whitespace-only entry count as blank. commit writes the preference
        // synchronously, so it is stored before the list is redrawn.
        if (locale.length() == 0) {
            owner.settings.prefs.edit().remove("locale_override").commit();
        } else {
            owner.settings.prefs.edit().putString("locale_override", locale).commit();
        }
        owner.settings.adapter.notifyDataSetChanged();
        owner.settings.localeChanged = true;
    }
}
