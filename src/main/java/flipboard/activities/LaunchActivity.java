/*
 * Entry point of the launcher. It asks FlipboardManager whether first launch is still pending and
 * starts either the first-run screen or the home screen, carrying over the extras it was launched
 * with, and then closes itself. getLaunchIntent is also used by other screens to return home.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import flipboard.service.FlipboardManager;

/**
 * The launcher: sends a new install to the first run and everyone else home, and finishes.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = needsFirstRun() ? new Intent(this, FirstRunActivity.class) : getLaunchIntent(this);
        // The extras of the launching intent go unchanged to whichever screen is started.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing right away keeps this screen off the back stack, so Back from home does not
        // land on it.
        finish();
    }

    /** True until the first run has been completed (or skipped by signing in). */
    public static boolean needsFirstRun() {
        return FlipboardManager.instance.isFirstLaunchPending();
    }

    /** The home screen, brought to the front with whatever was above it closed. */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity. SINGLE_TOP then delivers
        // the intent to that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
