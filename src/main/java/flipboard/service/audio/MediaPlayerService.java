/*
 * Drives a single FLMediaPlayer and turns its callbacks into AudioMessage notifications on the
 * manager. The player is made on the first play and reused through reset for later URLs. Playing
 * the loaded URL again while it is not preparing resumes instead of reloading. currentUrl is
 * cleared whenever a stream is dropped, completes or fails, so the next play starts over. Every
 * method that touches the player is synchronized on this object, and focus changes go through the
 * synchronized pause.
 */
package flipboard.service.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import flipboard.objs.FeedItem;
import flipboard.util.Log;

import java.io.IOException;

/**
 * Plays one audio stream at a time for FLAudioManager and tells it how playback goes. It holds
 * the audio focus while playing, and pauses when another app takes it.
 */
public class MediaPlayerService implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
    static final Log log = Log.getLog("audio");

    final Context context;
    final FLAudioManager manager;
    final AudioManager systemAudio;
    /**
     * Null until the first play and again after release.
     */
    public FLMediaPlayer player;
    FeedItem currentItem;
    /**
     * The URL loaded into player; null means nothing can be resumed, so the next play loads the
     * stream again.
     */
    String currentUrl;

    MediaPlayerService(Context context, FLAudioManager manager) {
        this.context = context;
        this.manager = manager;
        systemAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Plays the URL for the item; the same URL resumes where it was paused.
     */
    @SuppressWarnings("deprecation")
    public synchronized void play(FeedItem item, String url) {
        // Without focus nothing plays and no message goes out, so observers keep the state they
        // showed before.
        if (systemAudio.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            log.info("no audio focus for %s", url);
            return;
        }
        // Resumes only when the same URL is loaded and already prepared, so start continues from
        // the paused position; a URL cleared by completion, an error or a pause while preparing
        // fails this test.
        if (player != null && url.equals(currentUrl) && !player.isPreparing()) {
            player.start();
            manager.notifyObservers(FLAudioManager$AudioMessage.PLAYING, currentItem);
            return;
        }
        if (player == null) {
            player = new FLMediaPlayer();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA).build());
            } else {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        } else {
            // reset returns the reused player to the idle state, which setDataSource requires.
            player.reset();
        }
        currentItem = item;
        currentUrl = url;
        try {
            player.setDataSource(url);
            // Preparation ends in onPrepared, which starts playback and sends PLAYING; until then
            // observers see BUFFERING.
            player.prepareAsync();
            manager.notifyObservers(FLAudioManager$AudioMessage.BUFFERING, item);
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            log.warning("can't play %s: %s", url, e);
            // reset also clears the preparing flag, which prepareAsync sets before it can throw.
            player.reset();
            manager.notifyObservers(FLAudioManager$AudioMessage.ERROR, item);
        }
    }

    public synchronized boolean isPlaying() {
        // Counts a stream still preparing as playing, so a buffering item reads as active.
        return player != null && (player.isPreparing() || player.isPlaying());
    }

    /**
     * Pauses playback; with abandonFocus the audio focus goes back to the system too, as when
     * the app leaves the screen.
     */
    public synchronized void pause(boolean abandonFocus) {
        if (player != null) {
            if (player.isPreparing()) {
                // not started yet: drop it, a later play starts over
                player.reset();
                currentUrl = null;
            } else if (player.isPlaying()) {
                player.pause();
            }
            // PAUSED goes out even when the player was already idle or paused.
            manager.notifyObservers(FLAudioManager$AudioMessage.PAUSED, currentItem);
        }
        if (abandonFocus) {
            systemAudio.abandonAudioFocus(this);
        }
    }

    public synchronized void release() {
        if (player != null) {
            // A released player can't be used again, so the field is cleared and the next play
            // builds a new one.
            player.release();
            player = null;
        }
        currentUrl = null;
        systemAudio.abandonAudioFocus(this);
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mediaPlayer) {
        // Clears the flag set by prepareAsync, because MediaPlayer itself has no way to tell that
        // preparation ended.
        player.preparing = false;
        player.start();
        manager.notifyObservers(FLAudioManager$AudioMessage.PLAYING, currentItem);
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mediaPlayer) {
        // Clearing the URL makes a later play of the same item start from the beginning instead of
        // resuming.
        currentUrl = null;
        systemAudio.abandonAudioFocus(this);
        manager.notifyObservers(FLAudioManager$AudioMessage.COMPLETED, currentItem);
    }

    @Override
    public synchronized boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        log.warning("playback of %s failed: %s/%s", currentUrl, what, extra);
        player.reset();
        currentUrl = null;
        manager.notifyObservers(FLAudioManager$AudioMessage.ERROR, currentItem);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // A transient loss pauses but keeps the focus request, and a permanent loss also gives
            // the focus back; ducking losses are ignored and playback goes on.
            pause(focusChange == AudioManager.AUDIOFOCUS_LOSS);
        }
    }
}
