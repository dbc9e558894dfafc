/*
 * Recognises YouTube links by host and path shape and pulls out the video id. VideoUtil uses that
 * id both to choose the YouTube player and to fill its extra. The fragment factory starts the
 * player library's fragment with the developer key from resources.
 */
package flipboard.util;

import android.content.Context;
import android.net.Uri;

import com.google.android.youtube.player.YouTubePlayer$OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import flipboard.app.R;

import java.util.List;

/**
 * Finds YouTube video ids in links and makes the player fragment.
 */
public class YouTubeHelper {
    public static final Log log = Log.getLog("youtube");

    /**
     * The video id of a YouTube link ("youtube.com/watch?v=ID", "youtu.be/ID", "/embed/ID",
     * "/v/ID"), or null for any other link.
     */
    public static String getVideoId(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        host = host.toLowerCase();
        List<String> path = uri.getPathSegments();
        String id = null;
        // Subdomains count too: "m.youtube.com/watch?v=abc" gives "abc". A host like
        // "notyoutube.com" fails, because endsWith requires the leading dot.
        if (host.equals("youtu.be") || host.endsWith(".youtu.be")) {
            id = path.isEmpty() ? null : path.get(0);
        } else if (host.equals("youtube.com") || host.endsWith(".youtube.com") || host.equals("youtube-nocookie.com")
                || host.endsWith(".youtube-nocookie.com")) {
            if (!path.isEmpty() && path.get(0).equals("watch")) {
                id = uri.getQueryParameter("v");
            } else if (path.size() >= 2 && (path.get(0).equals("embed") || path.get(0).equals("v"))) {
                id = path.get(1);
            }
        }
        // Only letters, digits, '_' and '-' pass. An empty "v=" or an id with other characters
        // yields null, and the link is then treated as not YouTube.
        return id != null && id.matches("[A-Za-z0-9_-]+") ? id : null;
    }

    /**
     * A player fragment that hands its player to the listener (the activity that shows it) once
     * it has started.
     */
    public static YouTubePlayerSupportFragment newPlayerFragment(YouTubePlayer$OnInitializedListener listener) {
        YouTubePlayerSupportFragment fragment = YouTubePlayerSupportFragment.newInstance();
        // The listener must also be a Context, or this cast throws ClassCastException.
        fragment.initialize(((Context) listener).getString(R.string.youtube_developer_key), listener);
        return fragment;
    }
}
