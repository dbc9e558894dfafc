package com.google.android.youtube.player;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API (not served to this build): a support fragment that
 * provides a player. With no YouTube service to talk to, its player only keeps the playback state
 * (video, playing, fullscreen) and shows it as text in the fragment's view.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer$Provider {
    private static final String STATE_VIDEO_ID = "YouTubePlayerSupportFragment.videoId";
    private static final String STATE_PLAYING = "YouTubePlayerSupportFragment.playing";

    private YouTubePlayer$OnInitializedListener listener;
    private YouTubePlayerSupportFragment$StandInPlayer player;
    private Bundle restoredState;
    TextView stateView;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /** The player is handed to the listener once the fragment has started. */
    public void initialize(String developerKey, YouTubePlayer$OnInitializedListener listener) {
        // The developer key is ignored and the listener only ever hears of success; the real
        // fragment hands the key to the YouTube service, which can fail initialization, for
        // example with DEVELOPER_KEY_INVALID.
        this.listener = listener;
        if (isResumed() || (getActivity() != null && stateView != null)) {
            initializePlayer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoredState = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        stateView = new TextView(inflater.getContext());
        stateView.setBackgroundColor(Color.BLACK);
        stateView.setTextColor(Color.WHITE);
        stateView.setGravity(Gravity.CENTER);
        stateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showState();
        return stateView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initializePlayer();
    }

    private void initializePlayer() {
        if (player == null && listener != null) {
            player = new YouTubePlayerSupportFragment$StandInPlayer(this);
            boolean restored = restoredState != null && restoredState.getString(STATE_VIDEO_ID) != null;
            if (restored) {
                player.videoId = restoredState.getString(STATE_VIDEO_ID);
                player.playing = restoredState.getBoolean(STATE_PLAYING);
            }
            showState();
            // Called synchronously from onStart or initialize; the real fragment reports back
            // later, once its service connects.
            listener.onInitializationSuccess(this, player, restored);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A player with this flag goes fullscreen in landscape and back out in portrait.
        if (player != null && !player.released
                && (player.flags & YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE) != 0) {
            player.setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null && !player.released) {
            outState.putString(STATE_VIDEO_ID, player.videoId);
            outState.putBoolean(STATE_PLAYING, player.playing);
        }
    }

    @Override
    public void onStop() {
        // The real player stops playback when its view is no longer shown.
        if (player != null && !player.released) {
            player.playing = false;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.released = true;
            player.playing = false;
        }
        super.onDestroy();
    }

    final void showState() {
        if (stateView == null) {
            return;
        }
        String text;
        if (player == null || player.videoId == null) {
            text = "Video player";
        } else {
            text = (player.playing ? "Playing video " : "Paused video ") + player.videoId;
        }
        stateView.setText(text);
    }
}
