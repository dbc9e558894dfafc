/*
 * The playback states the audio player reports to its observers, one message per change.
 */
package flipboard.service.audio;

/**
 * What FLAudioManager tells its observers; the argument is the item concerned.
 */
public enum FLAudioManager$AudioMessage {
    BUFFERING,
    PLAYING,
    PAUSED,
    COMPLETED,
    ERROR
}
