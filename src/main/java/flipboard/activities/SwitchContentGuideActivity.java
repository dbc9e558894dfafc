/*
 * Fills the choice list with the config's topic locales, preceded by an automatic entry, and
 * applies the pick to the manager. Row positions are the locale list's indices shifted by one,
 * with row 0 meaning automatic.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.objs.ConfigEdition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the edition of the content guide: the device's own language, or one of the locales the
 * config offers topics in (TopicLocales). The pick reloads the guide in that language and becomes
 * the selected edition; the screen closes with result 1, on which the settings redraw.
 */
public class SwitchContentGuideActivity extends ChoiceSettingsActivity {
    /** Result code when the edition changed. */
    public static final int RESULT_EDITION_CHANGED = 1;

    List<String> locales;

    /**
     * Read once from the config and cached. A config with no TopicLocales gives an empty list,
     * which leaves only the automatic choice.
     */
    final List<String> getLocales() {
        if (locales == null) {
            locales = new ArrayList<String>();
            List<String> offered = manager.getConfigSetting().TopicLocales;
            if (offered != null) {
                locales.addAll(offered);
            }
        }
        return locales;
    }

    @Override
    String getChoiceTitle() {
        return getString(R.string.settings_content_guide);
    }

    @Override
    String[] getChoices() {
        List<String> choices = new ArrayList<String>();
        choices.add(getString(R.string.settings_edition_automatic));
        for (String locale : getLocales()) {
            choices.add(displayName(locale));
        }
        return choices.toArray(new String[choices.size()]);
    }

    @Override
    int getCheckedChoice() {
        String current = manager.settingsPreferences.getString("content_guide_locale", null);
        // With locales [de_DE, fr_FR], a saved fr_FR checks row 1 + 1 = 2. A saved locale missing
        // from the list gives indexOf -1, so row 0 is checked.
        return current == null ? 0 : getLocales().indexOf(current) + 1;
    }

    @Override
    void onChoice(int position) {
        if (position == 0) {
            manager.setContentGuideLocale("language_system", "locale_system");
            manager.selectedEdition = null;
        } else {
            String locale = getLocales().get(position - 1);
            // The language is the part before the first underscore, so fr_FR sets language fr and
            // locale fr_FR.
            manager.setContentGuideLocale(locale.split("_")[0], locale);
            // The edition marked current is built from the locale alone, with the locale string as
            // its id.
            ConfigEdition edition = new ConfigEdition();
            edition.id = locale;
            edition.displayName = displayName(locale);
            edition.current = true;
            manager.selectedEdition = edition;
        }
        setResult(RESULT_EDITION_CHANGED);
        finish();
    }

    /** "fr_FR" as the user reads it, e.g. "French (France)". */
    static String displayName(String locale) {
        String[] parts = locale.split("_");
        // Only the first two parts are used, and the name is given in the device's default locale.
        return (parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0])).getDisplayName();
    }
}
