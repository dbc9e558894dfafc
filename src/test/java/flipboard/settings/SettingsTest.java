/*
 * Covers the rows of SettingsActivity and the static helpers that the other settings tests share.
 * signUp creates an account on StandInServer and signs in as it. tapRow clicks a row found by its
 * text, dialog and pick reach dialog fragments by their tag, and started reads the intent of the
 * next activity. A test taps a row, reads the recorded intent and launches that activity itself,
 * handing results back with receiveResult where needed. State is shared through manager() and its
 * preferences, the server store and the static SettingsFragment.debugTemplate.
 */
package flipboard.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.util.LinkedHashMap;
import java.util.Map;

import flipboard.activities.CacheConfigActivity;
import flipboard.activities.CreateAccountActivity;
import flipboard.activities.DataUsageSettingsActivity;
import flipboard.activities.DebugLayoutActivity;
import flipboard.activities.EditProfileActivity;
import flipboard.activities.FeedbackActivity;
import flipboard.activities.FirstRunActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.LinksBehaviorSettingsActivity;
import flipboard.activities.LoginActivity;
import flipboard.activities.MainActivity;
import flipboard.activities.MuteActivity;
import flipboard.activities.ReadLaterActivity;
import flipboard.activities.SettingsActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.ServiceSettingsActivity;
import flipboard.activities.SettingsFragment;
import flipboard.activities.SwitchContentGuideActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager$CreateAccountMessage;
import flipboard.testing.AppTest;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: its rows, the screens and dialogs they open, signing out, a debug row. */
public class SettingsTest extends AppTest {

    /** The app is past its first run, where settings are reached (a screen started before it goes there). */
    @Before
    public void pastFirstRun() {
        manager().clearFirstLaunch();
    }

    /** A new account on the stand-in server, signed in as the current user. */
    static String signUp(String prefix) {
        // The nanoTime remainder adds up to nine digits, so names from separate calls with the
        // same prefix differ.
        String name = prefix + System.nanoTime() % 1000000000L;
        Object[] result = new Object[1];
        // The callback stores the message, which stays null until it arrives; waitFor polls for
        // it.
        manager().createAccount(name, name + "@example.com", "secret9", null, "en", "en_US", (m, message, arg) -> result[0] = message);
        waitFor("account", () -> result[0] != null);
        assertEquals(FlipboardManager$CreateAccountMessage.SUCCEEDED, result[0]);
        // Success is not taken as the switch of user, so the current user is waited on separately.
        waitFor("user", () -> !manager().currentUser.isAnonymous());
        return name;
    }

    static ListView list(Activity settings) {
        return (ListView) settings.findViewById(R.id.list);
    }

    /** Taps the settings row whose title is the text. */
    static void tapRow(Activity settings, String title) {
        ListView list = list(settings);
        ListAdapter adapter = list.getAdapter();
        // Every row is built fresh from the adapter to read its text, which also works for rows
        // that are off screen.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(title)) {
                // the row as the list shows it, scrolled to
                list.setSelection(i);
                settle(50);
                // The child index is relative to the first visible row; if the row isn't laid out
                // yet, the built row is clicked instead.
                View shown = list.getChildAt(i - list.getFirstVisiblePosition());
                list.performItemClick(shown != null ? shown : row, i, i);
                settle(100);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The alert dialog shown under the tag. */
    static AlertDialog dialog(FragmentActivity activity, String tag) {
        // Waiting first lets a dialog that was shown through a fragment transaction become
        // findable by its tag.
        settle(100);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    static void pick(AlertDialog dialog, int which) {
        ListView items = dialog.getListView();
        // The clicked view is built from the adapter, and which serves as both position and id.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        settle(100);
    }

    static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A start made through the application context is recorded on the application's shadow,
        // not the activity's, so both are tried.
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() {
        // LinkedHashMap keeps the rows in insertion order, so a failure names the first row that
        // breaks.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("Send feedback", FeedbackActivity.class);
        screens.put("Accounts", GenericFragmentActivity.class);
        screens.put("Read later", ReadLaterActivity.class);
        screens.put("Create account", CreateAccountActivity.class);
        screens.put("Sign in", LoginActivity.class);
        screens.put("Offline reading and cache", CacheConfigActivity.class);
        screens.put("Content guide edition", SwitchContentGuideActivity.class);
        screens.put("Muted authors", MuteActivity.class);
        screens.put("Opening links", LinksBehaviorSettingsActivity.class);
        screens.put("Mobile data use", DataUsageSettingsActivity.class);
        SettingsActivity settings = launch(SettingsActivity.class);
        for (Map.Entry<String, Class<?>> row : screens.entrySet()) {
            tapRow(settings, row.getKey());
            Intent next = started(settings);
            assertEquals(row.getKey(), row.getValue().getName(), next.getComponent().getClassName());
            // Each screen is launched with the intent the row made and must show some text.
            Activity screen = launch(row.getValue().asSubclass(Activity.class), next);
            assertFalse(row.getKey(), texts(screen.getWindow().getDecorView()).isEmpty());
        }
        tapRow(settings, "Invite friends");
        assertEquals(Intent.ACTION_CHOOSER, started(settings).getAction());
    }

    @Test
    public void fontSizeAndImageQualityDialogs() {
        SettingsActivity settings = launch(SettingsActivity.class);
        tapRow(settings, "Font size");
        AlertDialog sizes = dialog(settings, "alertDialog");
        // Option 1 is checked when no font size is stored, matching the default of 100; picking
        // option 2 stores 125, and the app's font scale becomes 125/100 = 1.25.
        assertEquals(1, sizes.getListView().getCheckedItemPosition());
        pick(sizes, 2);
        assertEquals(125, settings.prefs.getInt("font_size", 100));
        assertEquals(1.25f, FlipboardApplication.instance.getResources().getConfiguration().fontScale, 0.001f);

        tapRow(settings, "Load images on mobile data");
        pick(dialog(settings, "alertDialog"), 1);
        // Option 1 of the image dialog sets the network manager's mode to "ondemand".
        assertEquals("ondemand", NetworkManager.instance.imageLoadingMode);
    }

    @Test
    public void fullScreenHoldsForTheScreensOpenedAfter() {
        SettingsActivity settings = launch(SettingsActivity.class);
        tapRow(settings, "Full screen");
        assertTrue(settings.prefs.getBoolean("fullscreen", false));
        MainActivity main = launch(MainActivity.class);
        // A MainActivity launched later must carry FLAG_FULLSCREEN from the stored setting.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    /** Leaving restarts the app after a change that needs it, not for a text mode stored before. */
    @Test
    public void leavingRestartsOnlyAfterAChange() {
        // Mode 3 is stored before the screen opens, so a pause with no change must not kill the
        // process.
        manager().settingsPreferences.edit().putInt("text_override_mode", 3).commit();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller.pause().resume();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        tapRow(controller.get(), "Text override");
        // Option 0 differs from the stored mode, so the next pause restarts the app.
        pick(dialog(controller.get(), "alertDialog"), 0);
        controller.pause();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void signOutFromSettings() {
        signUp("leaver");
        String uid = manager().currentUser.uid;
        // The server's sessions map holds uids as its values, so a live session for this user
        // shows here.
        assertTrue(StandInServer.store().sessions.containsValue(uid));
        // the profile tab's settings button
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("key_start_tab", 4));
        settle(500);
        main.tabPagerAdapter.getFragment(4).getView().findViewById(R.id.settings).performClick();
        SettingsActivity settings = (SettingsActivity) follow(main);
        tapRow(settings, "Account");
        // The intent is only read from the record and never launched; reading it also clears it
        // before Sign out.
        assertEquals(EditProfileActivity.class.getName(), started(settings).getComponent().getClassName());
        tapRow(settings, "Sign out");
        // Signing out finishes the screen and makes the user anonymous asynchronously, so both are
        // polled together.
        waitFor("signed out", () -> settings.isFinishing() && manager().currentUser.isAnonymous());
        assertEquals(FirstRunActivity.class.getName(), started(settings).getComponent().getClassName());
        // Signing out sets first launch pending again, matching the start of FirstRunActivity.
        assertTrue(manager().isFirstLaunchPending());
        waitFor("server session ended", () -> !StandInServer.store().sessions.containsValue(uid));
    }

    @Test
    public void serviceRowSignsOutOfTheService() {
        String name = signUp("linked");
        Intent login = new Intent(RuntimeEnvironment.getApplication(), ServiceLoginActivity.class).putExtra("service", "facebook");
        ServiceLoginActivity connect = launch(ServiceLoginActivity.class, login);
        ((EditText) connect.findViewById(R.id.form_field1)).setText(name + "-fb");
        connect.findViewById(R.id.form_button).performClick();
        waitFor("facebook connected", () -> manager().currentUser.getAccount("facebook") != null);
        SettingsActivity settings = launch(SettingsActivity.class);
        tapRow(settings, "Facebook");
        Intent next = started(settings);
        Activity service = launch(ServiceSettingsActivity.class, next);
        service.findViewById(R.id.service_sign_out_button).performClick();
        assertTrue(service.isFinishing());
        // Only the result code is passed back, with null data.
        shadowOf(settings).receiveResult(next, shadowOf(service).getResultCode(), null);
        settle(100);
        // After the result comes back, the list must no longer show a Facebook row.
        assertFalse(texts(list(settings)).contains("Facebook"));
        waitFor("server unlinked", () -> !StandInServer.store().findAccount(name).services.containsKey("facebook"));
    }

    @Test
    public void debugRowShowsLayoutTemplates() {
        // With isDebugTracking set, the settings list includes the Layout templates row.
        manager().isDebugTracking = true;
        SettingsActivity settings = launch(SettingsActivity.class);
        tapRow(settings, "Layout templates");
        Intent next = started(settings);
        DebugLayoutActivity layouts = launch(DebugLayoutActivity.class, next);
        ListView templates = list(layouts);
        int count = FlipboardApplication.instance.pageTemplates.size();
        assertTrue(count > 1);
        assertEquals(count, templates.getAdapter().getCount());
        assertTrue(templates.getChildCount() > 0);
        assertNull(SettingsFragment.debugTemplate);
        // The child clicked is row 0, but position 1 is passed, and the template chosen must be
        // pageTemplates.get(1), so the position decides.
        templates.performItemClick(templates.getChildAt(0), 1, 1);
        settle(100);
        assertEquals(FlipboardApplication.instance.pageTemplates.get(1), SettingsFragment.debugTemplate);
        assertTrue(layouts.isFinishing());
        // The static field is reset so that later tests start again from null.
        SettingsFragment.debugTemplate = null;
    }
}
