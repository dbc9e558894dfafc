/*
 * Implements the two-choice links setting on top of ChoiceSettingsActivity. The index of each
 * choice maps to the boolean preference "open_links_in_browser".
 */
package flipboard.activities;

import flipboard.app.R;

/**
 * Where links of items open: in the app's own browser or in the browser of the device (the
 * "open_links_in_browser" setting).
 */
public class LinksBehaviorSettingsActivity extends ChoiceSettingsActivity {

    @Override
    String getChoiceTitle() {
        return getString(R.string.settings_links);
    }

    @Override
    String[] getChoices() {
        return new String[] {getString(R.string.links_open_in_app), getString(R.string.links_open_in_browser)};
    }

    @Override
    int getCheckedChoice() {
        // Index 0 is in-app and 1 is the browser, matching the order in getChoices. When the
        // preference was never set it reads false, so the check falls on 0.
        return prefs.getBoolean("open_links_in_browser", false) ? 1 : 0;
    }

    @Override
    void onChoice(int position) {
        // Any position other than 1 stores false, which means opening in the app.
        prefs.edit().putBoolean("open_links_in_browser", position == 1).apply();
    }
}
