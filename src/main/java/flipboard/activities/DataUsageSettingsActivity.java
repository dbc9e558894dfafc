/*
 * Maps the three rows of a choice screen onto NetworkManager's image loading mode strings.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.io.NetworkManager;

import java.util.Arrays;

/**
 * How much mobile data images may use: always, only when asked for, or never (NetworkManager's
 * image loading mode; Wi-Fi is never restricted).
 */
public class DataUsageSettingsActivity extends ChoiceSettingsActivity {
    /**
     * The order must match the rows of getChoices, because a row's position indexes this array.
     */
    static final String[] MODES = {"enabled", "ondemand", "disabled"};

    @Override
    String getChoiceTitle() {
        return getString(R.string.settings_data_use);
    }

    @Override
    String[] getChoices() {
        return new String[] {getString(R.string.data_use_always), getString(R.string.data_use_on_demand), getString(R.string.data_use_never)};
    }

    @Override
    int getCheckedChoice() {
        // A mode that is not in the array gives -1, which leaves no row checked.
        return Arrays.asList(MODES).indexOf(NetworkManager.instance.imageLoadingMode);
    }

    @Override
    void onChoice(int position) {
        NetworkManager.instance.setImageLoadingMode(MODES[position]);
    }
}
