package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API: told when a provider's player is ready or failed.
 */
public interface YouTubePlayer$OnInitializedListener {
    void onInitializationSuccess(YouTubePlayer$Provider provider, YouTubePlayer player, boolean wasRestored);

    void onInitializationFailure(YouTubePlayer$Provider provider, YouTubeInitializationResult error);
}
