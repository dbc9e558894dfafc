package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API: the player of a YouTubePlayerSupportFragment. It
 * keeps the playback state that the real player would report and updates the fragment's view.
 */
class YouTubePlayerSupportFragment$StandInPlayer implements YouTubePlayer {
    final YouTubePlayerSupportFragment fragment;
    String videoId;
    boolean playing;
    boolean fullscreen;
    boolean released;
    int flags = FULLSCREEN_FLAG_CONTROL_ORIENTATION | FULLSCREEN_FLAG_CONTROL_SYSTEM_UI;
    YouTubePlayer$OnFullscreenListener fullscreenListener;

    YouTubePlayerSupportFragment$StandInPlayer(YouTubePlayerSupportFragment fragment) {
        this.fragment = fragment;
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }

    @Override
    public void release() {
        released = true;
        playing = false;
    }

    @Override
    public void loadVideo(String videoId) {
        checkNotReleased();
        this.videoId = videoId;
        // loading a video starts its playback
        this.playing = videoId != null;
        fragment.showState();
    }

    @Override
    public void pause() {
        checkNotReleased();
        playing = false;
        fragment.showState();
    }

    @Override
    public boolean isPlaying() {
        checkNotReleased();
        return playing;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        checkNotReleased();
        // Only records the state and tells the listener; the real player also resizes its view
        // and, under FULLSCREEN_FLAG_CONTROL_ORIENTATION, turns the screen to landscape.
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }
    }

    @Override
    public void setOnFullscreenListener(YouTubePlayer$OnFullscreenListener listener) {
        checkNotReleased();
        this.fullscreenListener = listener;
    }

    @Override
    public void addFullscreenControlFlag(int flag) {
        checkNotReleased();
        flags |= flag;
    }
}
