/*
 * Sets the installed version name on the shadow package manager, records five past launches, and
 * turns off show_hints before opening home through HintTest.home. Version 2.9 must get the update
 * prompt and 3.0 must not. The tests check what the prompt's positive button opens, and what the
 * rate dialog stores when there is no download URL.
 */
package flipboard.background;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import flipboard.activities.MainActivity;
import flipboard.testing.AppTest;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update prompt, from the stand-in's AppLatestVersion against the installed version. */
public class PromptTest extends AppTest {

    /** The home tabs of an app launched a few times before, installed at the given version. */
    static ActivityController<MainActivity> home(String installedVersion) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionName = installedVersion;
        manager().settingsPreferences.edit().putInt("launch_count_total", 5).commit();
        manager().settingsPreferences.edit().putBoolean("show_hints", false).commit();
        return HintTest.home(null);
    }

    @Test
    public void olderVersionIsAskedToUpdateOnceADay() {
        ActivityController<MainActivity> controller = home("2.9");
        AlertDialog prompt = HintTest.shown();
        // The collected texts are passed as the failure message, so a wrong dialog reports what it
        // did say.
        assertTrue(texts(prompt.getWindow().getDecorView()).toString(), texts(prompt.getWindow().getDecorView()).contains("Update available"));
        // "Update" opens the app's download page
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(StandInServer.start() + "/app/download", open.getDataString());
        // Resuming again brings no new dialog, which is the once-a-day limit the test name refers
        // to.
        assertNull(HintTest.comeBack(controller));
    }

    @Test
    public void latestVersionIsNotAsked() {
        HintTest.comeBack(home("3.0"));
        assertNull(HintTest.shown());
    }

    /** Rate with no download URL in the config opens nothing, as Update does, and keeps the answer. */
    @Test
    public void rateWithoutADownloadUrlOpensNothing() {
        ActivityController<MainActivity> controller = home("3.0");
        // Cleared on the live config object after home has opened, so only the rate dialog shown
        // next sees no URL.
        manager().getConfigSetting().AppDownloadURL = null;
        manager().showRateMeDialog(controller.get());
        settle(100);
        HintTest.shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The positive answer is still stored as "yes" in rate_state even though no page opened.
        assertEquals("yes", manager().settingsPreferences.getString("rate_state", null));
    }
}
