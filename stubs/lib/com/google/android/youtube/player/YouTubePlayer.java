package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API: controls a player that a provider (the player
 * fragment) hands to its listener once initialized. Methods throw IllegalStateException after
 * release(), as the real player does.
 */
public interface YouTubePlayer {
    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;
    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

    /**
     * Only these methods; the real interface also has play, cueVideo and seekToMillis.
     */
    void release();

    void loadVideo(String videoId);

    void pause();

    boolean isPlaying();

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(YouTubePlayer$OnFullscreenListener listener);

    void addFullscreenControlFlag(int flag);
}
