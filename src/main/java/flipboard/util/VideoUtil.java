/*
 * Classifies a feed item's video by the URL of its primary item, then builds the matching intent.
 * A YouTube video gets the player activity with the video id and section extras. A direct file
 * link gets a view intent typed as video, and anything else gets a plain view intent. getVideoType
 * is the single decision point, so playVideo and any caller reporting getTypeName always agree on
 * the type.
 */
package flipboard.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import flipboard.activities.YouTubePlayerActivity;
import flipboard.objs.FeedItem;

import java.util.Locale;

/**
 * Plays the video of a feed item: a YouTube video in YouTubePlayerActivity, a video file in the
 * system's player, anything else as a web page.
 */
public class VideoUtil {
    public static final Log log = Log.getLog("video");

    public static VideoUtil$VideoType getVideoType(FeedItem item) {
        String url = item.getPrimaryItem().getUrl();
        if (YouTubeHelper.getVideoId(url) != null) {
            return VideoUtil$VideoType.YOUTUBE_API;
        }
        // Query and fragment are cut off before the extension is matched. For example,
        // "clip.MP4?t=3" lowers to "clip.mp4?t=3", becomes "clip.mp4" and counts as NATIVE. A path
        // that only contains ".mp4" in the middle does not match.
        if (url != null && url.toLowerCase(Locale.US).replaceFirst("[?#].*$", "").matches(".*\\.(mp4|m4v|3gp|webm|mkv)$")) {
            return VideoUtil$VideoType.NATIVE;
        }
        return VideoUtil$VideoType.WEB;
    }

    /** The name usage events give the type, e.g. "youtube_api". */
    public static String getTypeName(VideoUtil$VideoType type) {
        return type.name().toLowerCase(Locale.US);
    }

    /**
     * Opens the item's video. fromSection tells the player that it was opened from the section's
     * pages, so it reports entering and leaving the item like the detail view.
     */
    public static void playVideo(Activity activity, FeedItem item, String sectionId, boolean fromSection) {
        FeedItem primary = item.getPrimaryItem();
        String url = primary.getUrl();
        VideoUtil$VideoType type = getVideoType(item);
        log.info("play %s video %s", type, url);
        Intent intent;
        switch (type) {
            case YOUTUBE_API:
                intent = new Intent(activity, YouTubePlayerActivity.class);
                intent.putExtra("youtube_video_id", YouTubeHelper.getVideoId(url));
                intent.putExtra("sid", sectionId);
                intent.putExtra("extra_current_item", item.id);
                intent.putExtra("fromSection", fromSection);
                break;
            case NATIVE:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                break;
            default:
                // A null URL always lands here as WEB, because neither check matches null, and
                // there is nothing to open.
                if (url == null) {
                    return;
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                break;
        }
        // When no app can handle the intent, the failure is only logged and never thrown to the
        // caller.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log.warning("nothing can play %s: %s", url, e);
        }
    }
}
