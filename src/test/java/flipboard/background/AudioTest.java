/*
 * Runs one audio flow from end to end. It registers a media file with the media player shadow,
 * skips first launch, opens the "flipboard/source/radiohour" section from the main activity and
 * finds its AudioView. Clicking the play control twice must move the shared media player from
 * STARTED to PAUSED, and the control's text must swap between Pause and Play.
 */
package flipboard.background;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import flipboard.activities.LaunchActivity;
import flipboard.activities.MainActivity;
import flipboard.app.R;
import flipboard.gui.section.scrolling.AudioView;
import flipboard.service.Section;
import flipboard.testing.AppTest;
import flipboard.util.ActivityUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Audio: the audio item of a section shows its title and excerpt, plays from its play control through FLAudioManager, and pauses. */
public class AudioTest extends AppTest {

    @Test
    public void audioItemPlaysAndPauses() {
        // Registers the item's audio URL with the shadow player so it can be played, 60000 ms long
        // and with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.example/radiohour/the-sound-of-a-city-at-dawn.mp3"),
            new ShadowMediaPlayer.MediaInfo(60000, 0));
        manager().settingsPreferences.edit().putBoolean("do_first_launch", false).commit();
        MainActivity main = (MainActivity) follow(launch(LaunchActivity.class));
        ActivityUtil.openSection(main, new Section("flipboard/source/radiohour", "Radio Hour", "flipboard", null, false), "test");
        Activity section = follow(main);
        // A one-element array lets the lambda passed to waitFor store the view it finds, since a
        // lambda can only capture effectively final locals.
        AudioView[] item = new AudioView[1];
        waitFor("the audio item", () -> (item[0] = (AudioView) first(section.getWindow().getDecorView(), view -> view instanceof AudioView)) != null);
        assertTrue(texts(item[0]).containsAll(Arrays.asList("The sound of a city at dawn", "A walk through a waking city, recorded as it happens.")));
        View play = item[0].findViewById(R.id.audio_play_button);

        play.performClick();
        MediaPlayer player = manager().getAudioManager().mediaPlayerService.player;
        waitFor("playback", () -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals("a1", manager().getAudioManager().getCurrentItem().id);
        waitFor("the playing state", () -> texts(item[0]).contains("Pause"));

        play.performClick();
        // Checked at once with no wait, so the pause must take effect within the click itself.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        waitFor("the paused state", () -> texts(item[0]).contains("Play"));
    }
}
