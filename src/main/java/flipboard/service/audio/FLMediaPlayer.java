/*
 * Tracks a preparing flag around MediaPlayer: prepareAsync sets it, and reset or
 * MediaPlayerService.onPrepared clears it.
 */
package flipboard.service.audio;

import android.media.MediaPlayer;

/**
 * A MediaPlayer that knows whether it is still preparing, which MediaPlayer itself won't say.
 */
public class FLMediaPlayer extends MediaPlayer {
    /**
     * volatile so that isPreparing sees a change made on another thread.
     */
    volatile boolean preparing;

    @Override
    public void prepareAsync() throws IllegalStateException {
        preparing = true;
        super.prepareAsync();
    }

    @Override
    public void reset() {
        preparing = false;
        super.reset();
    }

    public boolean isPreparing() {
        return preparing;
    }
}
