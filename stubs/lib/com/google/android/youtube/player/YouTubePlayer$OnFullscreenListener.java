package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API: told when the player enters or leaves fullscreen.
 */
public interface YouTubePlayer$OnFullscreenListener {
    void onFullscreen(boolean isFullscreen);
}
