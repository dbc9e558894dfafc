/*
 * Signs up a new account on StandInServer and changes muted authors or push notification settings
 * through their activities. Each test then polls the server's copy of the user state until the
 * change shows up. serverState reads the account's "user" state while holding the store's monitor.
 * The changes are checked after the activity is paused or torn down, which is what the waits
 * follow. Both tests start past the first run.
 */
package flipboard.settings;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import flipboard.activities.MuteActivity;
import flipboard.activities.NotificationSettingsActivity;
import flipboard.activities.SettingsActivity;
import flipboard.app.R;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.service.Section;
import flipboard.testing.AppTest;
import standin.StandInServer;

import static flipboard.settings.SettingsTest.signUp;
import static flipboard.settings.SettingsTest.started;
import static flipboard.settings.SettingsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The muted authors and the push notification toggles, as the stand-in server keeps them. */
public class MuteAndNotificationsTest extends AppTest {

    @Before
    public void pastFirstRun() {
        manager().clearFirstLaunch();
    }

    /** The user's state as the stand-in server last got it, as text. */
    static String serverState(String name) {
        // Holding the store's monitor keeps this read from overlapping any writer that holds the
        // same lock; String.valueOf gives "null" when no state is stored, so the contains checks
        // then simply fail.
        synchronized (StandInServer.store()) {
            JsonObject state = StandInServer.store().findAccount(name).states.get("user");
            return String.valueOf(state);
        }
    }

    @Test
    public void unmuteAnAuthor() {
        String name = signUp("muter");
        UserState$MutedAuthor author = new UserState$MutedAuthor();
        author.userId = "77";
        author.authorDisplayName = "Loud Larry";
        author.service = "flipboard";
        // The mute goes through the user object with no callback, and the wait proves it reached
        // the server.
        manager().currentUser.muteAuthors(Collections.singletonList(author), null);
        waitFor("mute synced", () -> serverState(name).contains("Loud Larry"));

        ActivityController<MuteActivity> controller = Robolectric.buildActivity(MuteActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.list);
        // Row 1 of the adapter is the muted author's row, built fresh so its checkbox can be
        // clicked directly.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(texts(row).contains("Loud Larry"));
        ((CheckBox) row.findViewById(R.id.checkmark)).performClick();
        // The unmute is checked only after the pause, so the wait below depends on this step.
        controller.pause();
        waitFor("unmute synced", () -> !serverState(name).contains("Loud Larry"));
    }

    @Test
    public void turnANotificationOff() {
        // an account made once the app has its config
        waitFor("the config", () -> manager().hasConfig());
        String name = signUp("quiet");
        // the row is there for a reader who follows topics
        Section topic = new Section("flipboard/topic/science", "Science", "flipboard", null, false);
        topic.meta.feedType = "topic";
        manager().currentUser.followSection(topic, true, null);
        SettingsActivity settings = launch(SettingsActivity.class);
        tapRow(settings, "Notifications");
        // started() also looks at the application, in case the row starts the screen through it.
        Intent next = started(settings);
        ActivityController<NotificationSettingsActivity> controller = Robolectric.buildActivity(NotificationSettingsActivity.class, next).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.list);
        View row = list.getChildAt(0);
        // Row 0 is the toggle whose clearing reaches the server as NotifyComments false, and it
        // starts on.
        assertTrue(((CheckBox) row.findViewById(R.id.check_box)).isChecked());
        // flips into the user's magazines are off, as the config's defaults have it
        assertEquals(Collections.singletonList("Flips into your magazines"), texts(list.getChildAt(3)));
        assertFalse(((CheckBox) list.getChildAt(3).findViewById(R.id.check_box)).isChecked());
        list.performItemClick(row, 0, 0);
        assertFalse(((CheckBox) row.findViewById(R.id.check_box)).isChecked());
        // Tearing the controller down passes through pause, after which the new setting must reach
        // the server.
        controller.pause().stop().destroy();
        waitFor("settings synced", () -> serverState(name).contains("\"NotifyComments\":false"));
        // The local push settings must hold the same false as the server.
        assertEquals(Boolean.FALSE, manager().currentUser.getPushSettings().getValue("NotifyComments"));
    }
}
