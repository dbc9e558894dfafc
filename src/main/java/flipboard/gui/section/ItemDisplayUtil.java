/*
 * Derives source name, source label and byline strings from an item's primary item. It also builds
 * a byline with the author in bold and an optional time, and scales a picture's height to the
 * screen width. getByline and getSourceLabel both start from getSourceName, and buildBylineSpans
 * starts from getByline, so a change to the source rule shows up in all of them.
 */
package flipboard.gui.section;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import flipboard.app.FlipboardApplication;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.Image;
import flipboard.util.JavaUtil;

/**
 * How an item's source and byline are worded, the same way in every view that shows them.
 */
public class ItemDisplayUtil {
    /**
     * A bullet with a space on each side, used to join author, source and time.
     */
    static final String SEPARATOR = " \u2022 ";

    /**
     * The publication the item comes from: the title of its first section link that is not a
     * topic, else the host of its page. Null when neither is known.
     */
    public static String getSourceName(FeedItem item) {
        FeedItem primary = item.getPrimaryItem();
        if (primary.sectionLinks != null) {
            for (FeedSectionLink link : primary.sectionLinks) {
                // Null links, topic links and links with an empty title are skipped, so the first
                // remaining link's title is used.
                if (link != null && !link.isTopic() && !JavaUtil.isEmpty(link.title)) {
                    return link.title;
                }
            }
        }
        String url = primary.getUrl();
        if (url != null) {
            String host = Uri.parse(url).getHost();
            if (host != null) {
                return host.startsWith("www.") ? host.substring(4) : host;
            }
        }
        return null;
    }

    /** The source to name in labels and messages: the publication, else the author. */
    public static String getSourceLabel(FeedItem item) {
        String name = getSourceName(item);
        return name != null ? name : item.getPrimaryItem().getAuthorDisplayName();
    }

    /** "Author • Publication", or whichever of the two is known; null for neither. */
    public static String getByline(FeedItem item) {
        FeedItem primary = item.getPrimaryItem();
        String author = primary.getAuthorDisplayName();
        String source = getSourceName(item);
        // When author and source are the same name, it is shown once rather than twice.
        if (author != null && source != null && !author.equals(source)) {
            return author + SEPARATOR + source;
        }
        return author != null ? author : source;
    }

    /**
     * The byline with the author in bold, followed by how long ago the item was posted when
     * withTime is set. Null when there is nothing to show.
     */
    public static SpannableString buildBylineSpans(FeedItem item, boolean withTime) {
        String byline = getByline(item);
        FeedItem primary = item.getPrimaryItem();
        String time = withTime && primary.dateCreated > 0 && !primary.hideTimestamp
            ? JavaUtil.formatRelativeTime(FlipboardApplication.instance, primary.dateCreated * 1000L).toString() : null;
        if (byline == null && time == null) {
            return null;
        }
        String text = byline == null ? time : time == null ? byline : byline + SEPARATOR + time;
        SpannableString spans = new SpannableString(text);
        String author = primary.getAuthorDisplayName();
        // Bold applies only when the text begins with the author's name; when only the source and
        // time are shown, nothing is bold.
        if (author != null && text.startsWith(author)) {
            spans.setSpan(new StyleSpan(Typeface.BOLD), 0, author.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spans;
    }

    /** The picture's height in pixels when it is shown across the screen; 0 when its size is unknown. */
    public static int getScreenScaledDimension(Image image) {
        if (image == null || image.width <= 0 || image.height <= 0) {
            return 0;
        }
        // Computed in long so height times screen width can't overflow int. Example: a 1000x500
        // picture on a 1080-pixel-wide screen gives 500*1080/1000 = 540.
        return (int) ((long) image.height * FlipboardApplication.instance.screenWidth / image.width);
    }
}
