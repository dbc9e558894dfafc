/*
 * Reads usage uploads from StandInServer's store by index. Each test first records the current
 * count and then looks only at what arrived after it. The tests cover three cases: a YouTube
 * player opened over home before the app leaves, one event sent to a redirect base URL followed by
 * one sent normally, and the build and country of a newly built event.
 */
package flipboard.background;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import flipboard.activities.MainActivity;
import flipboard.activities.YouTubePlayerActivity;
import flipboard.io.UsageEvent;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$Properties;
import flipboard.testing.AppTest;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Usage: events are queued and go to the stand-in's usage host when the app leaves the screen. */
public class UsageTest extends AppTest {

    /** The usage uploads (path and body) that came since the given count. */
    static String uploadsSince(int count) {
        StringBuilder all = new StringBuilder();
        synchronized (StandInServer.store()) {
            // usagePaths and usageBodies are indexed together, so upload i is path i with body i.
            for (int i = count; i < StandInServer.store().usagePaths.size(); i++) {
                all.append(StandInServer.store().usagePaths.get(i)).append(' ')
                        .append(new String(StandInServer.store().usageBodies.get(i), StandardCharsets.UTF_8)).append('\n');
            }
        }
        return all.toString();
    }

    @Test
    public void watchedVideoIsUploadedWhenTheAppLeaves() {
        ActivityController<MainActivity> home = HintTest.home(null);
        int before = StandInServer.store().usagePaths.size();
        // The steps follow opening the player from home and coming back. Home pauses, the player
        // starts and finishes, and home resumes before the player stops. The final home pause is
        // the moment the app leaves the screen.
        home.pause();
        Intent intent = new Intent().putExtra("youtube_video_id", "Lh0use-kpr1");
        ActivityController<YouTubePlayerActivity> player = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup();
        player.get().finish();
        player.pause();
        home.resume();
        player.stop().destroy();
        home.pause();
        waitFor("the upload", () -> uploadsSince(before).contains("/usage {"));
        String upload = uploadsSince(before);
        assertTrue(upload, upload.contains("\"youtubeId\":\"Lh0use-kpr1\"") && upload.contains("\"udid\":\"" + manager().deviceUdid));
    }

    @Test
    public void failedUploadIsSentWithTheNext() {
        HintTest.home(null);
        int before = StandInServer.store().usagePaths.size();
        // With the redirect on, "first" is sent to the redirect base URL instead of
        // StandInServer's usage host.
        manager().settingsPreferences.edit().putBoolean("usage_redirect_for_monitoring", true)
                .putString("usage_redirect_monitor_baseurl", "http://127.0.0.1:9/usage").commit();
        new UsageEvent("first").sendNow();
        settle(1500);
        manager().settingsPreferences.edit().putBoolean("usage_redirect_for_monitoring", false).commit();
        new UsageEvent("second").sendNow();
        waitFor("the upload", () -> uploadsSince(before).contains("second"));
        String upload = uploadsSince(before);
        assertTrue(upload, upload.contains("\"first\""));
        // "first" must appear exactly once, carried along with the second upload and not
        // duplicated.
        assertFalse(upload, upload.indexOf("\"first\"") != upload.lastIndexOf("\"first\""));
    }

    /** Each event names the app's build (the manifest's version code) and the device's country. */
    @Test
    public void anEventNamesTheBuildAndTheCountry() {
        UsageEventV2$Properties properties = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.app).properties;
        assertEquals(1, properties.buildNumber);
        assertEquals(Locale.getDefault().getCountry(), properties.countryCode);
    }
}
