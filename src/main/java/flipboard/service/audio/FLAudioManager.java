/*
 * Wraps a MediaPlayerService that it creates and owns. Play, pause and release pass straight
 * through to the service, and the current item and playing state are read back from it. Observers
 * get the messages that the service posts through this manager. The only message sent from here is
 * ERROR, for an item with no URL, and it goes out without touching the service.
 */
package flipboard.service.audio;

import android.content.Context;

import flipboard.objs.FeedItem;
import flipboard.util.Observable;

/**
 * Plays the audio items of sections, one at a time, and tells observers (the item views) when an
 * item buffers, plays, pauses, ends or fails. FlipboardManager pauses it when the app leaves the
 * screen and releases it in the background.
 */
public class FLAudioManager extends Observable<FLAudioManager, FLAudioManager$AudioMessage, Object> {
    public final MediaPlayerService mediaPlayerService;
    /** The section the current item was played from. */
    public String sectionId;

    public FLAudioManager(Context context) {
        mediaPlayerService = new MediaPlayerService(context.getApplicationContext(), this);
    }

    /** Plays the item's audio, the page it links to. */
    public void play(FeedItem item, String sectionId) {
        String url = item.getPrimaryItem().getUrl();
        if (url == null) {
            notifyObservers(FLAudioManager$AudioMessage.ERROR, item);
            return;
        }
        // The section is recorded only once the item has a URL, so a play that fails here keeps
        // the previous section.
        this.sectionId = sectionId;
        mediaPlayerService.play(item, url);
    }

    public boolean isPlaying() {
        return mediaPlayerService.isPlaying();
    }

    /** The item playing or paused, null before the first. */
    public FeedItem getCurrentItem() {
        return mediaPlayerService.currentItem;
    }

    public void pause() {
        // Passes false, so the audio focus stays held while paused and a later play of the same
        // URL resumes.
        mediaPlayerService.pause(false);
    }

    public void release() {
        mediaPlayerService.release();
    }
}
