/*
 * Handles a pick from the locale list. A normal entry is saved as the locale_override preference.
 * "System Provided" removes that key. "Custom..." opens a text box filled with the current locale,
 * whose OK button is handled by SettingsFragment$45$1. The saving paths then refresh the settings
 * list and set the fragment's localeChanged flag.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$45 extends FLDialogAdapter {
    final String[] locales;
    final String currentLocale;
    final SettingsFragment settings;

    SettingsFragment$45(SettingsFragment fragment, String[] locales, String currentLocale) {
        this.settings = fragment;
        this.locales = locales;
        this.currentLocale = currentLocale;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int which) {
        String locale = this.locales[which];
        // Dismissed before any branch, so the list closes on every path, including the custom one.
        dialogFragment.dismiss();
        if ("Custom...".equals(locale)) {
            AlertDialog.Builder builder = new FLAlertDialog$Builder(this.settings.getActivity());
            builder.setTitle("Enter a locale:");
            EditText editText = new EditText(this.settings.getActivity());
            editText.setHint("en_US");
            // Starts from the current locale so it can be edited; the hint only shows once the box
            // is cleared.
            editText.setText(this.currentLocale);
            builder.setView(editText);
            builder.setPositiveButton("OK", new SettingsFragment$45$1(this, editText));
            builder.setNegativeButton("Cancel", null);
            ((FlipboardActivity) this.settings.getActivity()).showAlertDialog(builder.create());
            // Nothing is written here on the custom path, and localeChanged stays as it was; the
            // typed text goes only to the OK listener.
            return;
        }
        if ("System Provided".equals(locale)) {
            this.settings.prefs.edit().remove("locale_override").commit();
        } else {
            this.settings.prefs.edit().putString("locale_override", locale).commit();
        }
        this.settings.adapter.notifyDataSetChanged();
        // Set only on the two paths that commit a preference.
        this.settings.localeChanged = true;
    }
}
