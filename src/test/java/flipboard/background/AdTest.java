/*
 * Counts the ad requests that StandInServer's store records for user 1001. Each test waits for
 * that count to change as a section loads, as tracking calls fire, and as the frequency cap state
 * is deleted.
 */
package flipboard.background;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$ImpressionEvent;
import flipboard.service.FrequencyCapManager;
import flipboard.testing.AppTest;
import standin.StandInServer;

/** Ads: sections ask the stand-in's ad server, which has none; tracking and the debug delete-all. */
public class AdTest extends AppTest {

    static int asked() {
        // Locks the store before reading, so the count is not read halfway through an update made
        // by another holder of that lock.
        synchronized (StandInServer.store()) {
            return StandInServer.store().adRequests.getOrDefault("1001", 0);
        }
    }

    @Test
    public void sectionAsksForAnAdAndShowsNone() {
        int before = asked();
        VideoTest.openVideo();
        waitFor("the ad query", () -> asked() > before);
    }

    @Test
    public void trackingIsSentAndDeleteAllClearsTheUsersState() {
        PushTest.signIn();
        int before = asked();
        String tracker = StandInServer.start() + "/ad/track?userid=1001";
        FLAdManager.trackImpression(Collections.singletonList(tracker), FLAdManager$ImpressionEvent.IMPRESSION, Arrays.asList("v1"));
        FLAdManager.trackClick(Collections.singletonList(tracker), Arrays.asList("v1"));
        // each sends its tracking URL and its report to the ad server
        waitFor("the tracking", () -> asked() == before + 4);
        FrequencyCapManager.instance.clearFrequencyCapUserState();
        // Waiting for zero, rather than for a smaller count, checks that the delete-all empties
        // this user's whole count.
        waitFor("the delete-all", () -> asked() == 0);
    }
}
