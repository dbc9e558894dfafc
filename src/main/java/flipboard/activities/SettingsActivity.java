/*
 * Places one SettingsFragment in the container and forwards to it the activity-level results it
 * would not otherwise receive.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;

import flipboard.app.R;

/**
 * Hosts SettingsFragment, which brings its own action bar.
 */
public class SettingsActivity extends FlipboardActivity {
    SettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // On a fresh start the fragment is added. After a recreation the fragment manager has
        // already restored it, so it is found by its tag instead of being added twice.
        if (savedInstanceState == null) {
            settingsFragment = SettingsFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.fragment_container, settingsFragment, "settings").commit();
        } else {
            settingsFragment = (SettingsFragment) fragmentManager.findFragmentByTag("settings");
        }
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    /**
     * Rows start some screens from the activity (request codes without a fragment's index in the
     * upper bits): their results go on to the fragment, which rebuilds or redraws its rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, request code 5 shifts to 0 and is forwarded. A code carrying a fragment
        // index, such as 0x10005, shifts to 1 and is left to the normal fragment routing.
        if ((requestCode >> 16) == 0 && settingsFragment != null) {
            settingsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
