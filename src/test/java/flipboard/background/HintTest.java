/*
 * Drives hint display on MainActivity through a Robolectric activity controller. home waits for
 * the config, can swap in test hints, and builds the activity that LaunchActivity would start.
 * comeBack pauses and resumes that activity and returns only a dialog that is both new and
 * showing. The tests cover the per-hint and per-session caps, count and time conditions, and
 * lightbox hints that must release the single hint slot.
 */
package flipboard.background;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

import flipboard.activities.LaunchActivity;
import flipboard.activities.LightBoxHintActivity;
import flipboard.activities.MainActivity;
import flipboard.gui.hints.PulseHintView;
import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.ConfigHints;
import flipboard.service.HintManager;
import flipboard.testing.AppTest;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hints from the stand-in's hints.json over the home tabs, and their caps and conditions. */
public class HintTest extends AppTest {

    /**
     * The home tabs, opened once the stand-in's files are in (with hints replacing its hints.json
     * when given); the hints show when the laid-out screen comes back.
     */
    static ActivityController<MainActivity> home(ConfigHints hints) {
        manager().settingsPreferences.edit().putBoolean("do_first_launch", false).commit();
        // Waits for both the hints config and the HintOK remote value, so the activity is never
        // started with either one missing.
        waitFor("the stand-in's files", () -> HintManager.instance.configHints != null && manager().getRemoteConfigValue("HintOK") != null);
        if (hints != null) {
            // Set before the activity is built, so the first resume already sees these hints
            // instead of the file's.
            HintManager.instance.setConfigHints(hints);
        }
        // LaunchActivity is started only to read the intent it forwards. MainActivity is then
        // built from that intent under a controller, so the test can pause and resume it.
        Intent next = shadowOf(launch(LaunchActivity.class)).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle(300);
        return controller;
    }

    static AlertDialog shown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static AlertDialog comeBack(ActivityController<MainActivity> controller) {
        // The latest dialog is remembered, so a dialog left over from an earlier resume is not
        // taken for a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        controller.pause().resume();
        settle(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != before && dialog != null && dialog.isShowing() ? dialog : null;
    }

    static PulseHintView pulse(View view) {
        return (PulseHintView) first(view, found -> found instanceof PulseHintView);
    }

    @Test
    public void homeHintShowsOnceAndIsCapped() {
        ActivityController<MainActivity> controller = home(null);
        AlertDialog dialog = comeBack(controller);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Your home feed"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        waitFor("the hint's usage event", () -> usage().contains("home_tab"));

        // A second resume shows neither the dialog again nor the next hint's pulse.
        assertNull(comeBack(controller));
        assertNull(pulse(controller.get().getWindow().getDecorView()));
    }

    @Test
    public void sessionCapHoldsWithoutTheTimeCap() {
        // Turning off the time-based cap leaves only the one-hint-per-session cap to stop the
        // second hint.
        manager().settingsPreferences.edit().putBoolean("ignore_hint_time_freq_cap", true).commit();
        ActivityController<MainActivity> controller = home(null);
        comeBack(controller).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        // one hint a session: the search tab's pulse waits for the next session
        assertNull(comeBack(controller));
        assertNull(pulse(controller.get().getWindow().getDecorView()));
    }

    @Test
    public void conditionsByCountAndTime() {
        ActivityController<MainActivity> controller = home(JsonSerializationWrapper.fromJson("{\"hints\": ["
                + "{\"id\": \"old_user\", \"type\": \"dialog\", \"enabled\": true, \"target\": \"homeTabHint\", \"titleKey\": \"HintHomeTitle\","
                + " \"conditions\": [{\"type\": \"timeInterval\", \"name\": \"timeSinceFirstLaunch\", \"operator\": \">\", \"value\": 86400}]},"
                + "{\"id\": \"searched\", \"type\": \"pulse\", \"enabled\": true, \"target\": \"homeTabHint\", \"x\": 40, \"duration\": 8,"
                + " \"showConditions\": [{\"type\": \"count\", \"name\": \"searchTabShown\", \"operator\": \">=\", \"value\": 1}]}]}",
                ConfigHints.class));
        // Neither hint shows at first. The dialog needs timeSinceFirstLaunch above 86400, which a
        // fresh start lacks, and the pulse needs searchTabShown of at least 1.
        assertNull(comeBack(controller));
        assertNull(pulse(controller.get().getWindow().getDecorView()));

        // the user looks at search; back on the home tab the pulse shows, for its duration
        controller.newIntent(new Intent().putExtra("key_start_tab", 2));
        controller.newIntent(new Intent().putExtra("key_start_tab", 0));
        controller.pause().resume();
        PulseHintView shown = pulse(controller.get().getWindow().getDecorView());
        assertEquals("searched", shown.hint.id);
        // After settling, the pulse is gone, and HintManager must have cleared hintShowing along
        // with it.
        settle(300);
        assertNull(pulse(controller.get().getWindow().getDecorView()));
        assertFalse(HintManager.instance.hintShowing);
    }

    static String usage() {
        StringBuilder all = new StringBuilder();
        synchronized (StandInServer.store()) {
            for (byte[] body : StandInServer.store().usageBodies) {
                all.append(new String(body, StandardCharsets.UTF_8));
            }
        }
        return all.toString();
    }

    /** A lightbox hint frees the one hint slot: one without a url, which can't show, and one that showed. */
    @Test
    public void aLightboxHintFreesTheSlot() {
        ActivityController<MainActivity> controller = home(JsonSerializationWrapper.fromJson("{\"hints\": ["
                + "{\"id\": \"no_url\", \"type\": \"lightbox\", \"enabled\": true, \"target\": \"homeTabHint\"}]}", ConfigHints.class));
        // The lightbox without a url cannot show, and hintShowing must stay false so later hints
        // are not blocked.
        comeBack(controller);
        assertFalse(HintManager.instance.hintShowing);
        HintManager.instance.setConfigHints(JsonSerializationWrapper.fromJson("{\"hints\": ["
                + "{\"id\": \"tour\", \"type\": \"lightbox\", \"enabled\": true, \"target\": \"homeTabHint\", \"url\": \"http://127.0.0.1:9/tour\"}]}",
                ConfigHints.class));
        comeBack(controller);
        // The lightbox with a url starts LightBoxHintActivity, and the slot is freed again
        // afterwards.
        assertEquals(LightBoxHintActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(HintManager.instance.hintShowing);
    }
}
