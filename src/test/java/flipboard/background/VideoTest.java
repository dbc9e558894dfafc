/*
 * Drives the video path end to end under Robolectric. openVideo signs in through the manager,
 * launches the app, opens a section and taps the item whose FeedItem tag has id v1, then returns
 * the activity that follows. The first test uses that player to check its status text, the like
 * recorded in the StandInServer store, the comments action and the result set on finish. The
 * second builds YouTubePlayerActivity straight from an intent that holds only the video id, so it
 * needs no sign-in or section.
 */
package flipboard.background;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import flipboard.activities.LaunchActivity;
import flipboard.activities.MainActivity;
import flipboard.activities.SocialCardActivity;
import flipboard.activities.YouTubePlayerActivity;
import flipboard.app.R;
import flipboard.objs.FeedItem;
import flipboard.service.Section;
import flipboard.testing.AppTest;
import flipboard.util.ActivityUtil;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video: a YouTube item of a section plays in YouTubePlayerActivity, with like and comments. */
public class VideoTest extends AppTest {

    /** Signs in ava, opens the stand-in's video source and taps its video. */
    static Activity openVideo() {
        // One-slot array so the login callback lambda can hand its message back; null means the
        // server has not answered yet, and the waitFor below polls on that.
        Object[] result = new Object[1];
        // Clearing do_first_launch before launching lets the launcher go on to the home, which the
        // MainActivity cast a few lines down requires.
        manager().settingsPreferences.edit().putBoolean("do_first_launch", false).commit();
        manager().login("ava", "secret1", true, (s, m, a) -> result[0] = m);
        waitFor("sign-in", () -> result[0] != null);
        MainActivity main = (MainActivity) follow(launch(LaunchActivity.class));
        ActivityUtil.openSection(main, new Section("flipboard/source/clipreel", "Clip Reel", "flipboard", null, false), "test");
        Activity section = follow(main);
        View[] item = new View[1];
        // The assignment inside the condition keeps the view once found; the search repeats until
        // the section's feed has laid out an item tagged v1.
        waitFor("the video item", () -> (item[0] = itemView(section.getWindow().getDecorView(), "v1")) != null);
        item[0].performClick();
        return follow(section);
    }

    static View itemView(View view, String id) {
        // Matches on the FeedItem held as the view's tag rather than on any text, so the item is
        // found whatever it shows; the caller treats null as not shown yet.
        return first(view, found -> found.getTag() instanceof FeedItem && id.equals(((FeedItem) found.getTag()).id));
    }

    @Test
    public void videoItemPlaysAndIsLikedFromThePlayer() {
        YouTubePlayerActivity player = (YouTubePlayerActivity) openVideo();
        waitFor("the video playing", () -> texts(player.getWindow().getDecorView()).contains("Playing video Lh0use-kpr1"));

        // Menu item 1 is tapped as the like; the wait passes only once the store's likes for v1
        // contain 1001, with an empty set used while v1 has none.
        player.getFlActionBar().getMenu().findMenuItem(1).getActionView().performClick();
        waitFor("the like", () -> StandInServer.store().likes.getOrDefault("v1", java.util.Collections.emptySet()).contains("1001"));
        player.getFlActionBar().getMenu().findMenuItem(R.id.actionbar_item_comments).getActionView().performClick();
        // Only the start request is checked, so SocialCardActivity itself is never created here.
        assertEquals(SocialCardActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        player.finish();
        // The test expects result code 3 and a flipcount of 1; the default of 0 makes a missing
        // extra fail the assert instead of throwing.
        assertEquals(3, shadowOf(player).getResultCode());
        assertEquals(1, shadowOf(player).getResultIntent().getIntExtra("usage_intent_extra_flipcount", 0));
    }

    @Test
    public void leavingThePlayerPausesTheVideo() {
        Intent intent = new Intent().putExtra("youtube_video_id", "Lh0use-kpr1");
        // setup runs create, start and resume, so the playing text is checked at once with no
        // wait.
        ActivityController<YouTubePlayerActivity> controller = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        assertTrue(texts(root).contains("Playing video Lh0use-kpr1"));
        controller.pause();
        assertTrue(texts(root).contains("Paused video Lh0use-kpr1"));
    }
}
