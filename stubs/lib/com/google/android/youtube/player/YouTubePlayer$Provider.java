package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API: what initializes a player (the player fragment).
 */
public interface YouTubePlayer$Provider {
}
