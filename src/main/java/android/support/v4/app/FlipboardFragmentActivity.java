/*
 * Tracks whether the activity's state has been saved, setting the public stateSaved flag in
 * onSaveInstanceState and clearing it in onStart and onResume. onBackPressed reads that flag and
 * closes the activity instead of popping fragments. Every subclass inherits this back handling and
 * may read the flag itself.
 */
package android.support.v4.app;

import android.os.Bundle;

/**
 * The support FragmentActivity that the app's activities start from. Support 19 throws
 * IllegalStateException when the back stack is popped after the state was saved (back pressed
 * while the activity is going away); this class remembers when the state is saved and then
 * finishes instead of crashing.
 */
public class FlipboardFragmentActivity extends FragmentActivity {

    /** True from onSaveInstanceState until the activity starts or resumes again. */
    public boolean stateSaved;

    @Override
    protected void onStart() {
        stateSaved = false;
        super.onStart();
    }

    @Override
    protected void onResume() {
        stateSaved = false;
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        if (stateSaved) {
            // Popping fragments now would throw; the screen is leaving anyway.
            finish();
            return;
        }
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            // A pop that still throws while the flag is false ends the activity the same way.
            finish();
        }
    }
}
