/*
 * Builds a share text from an item's primary item, trying fallback fields for both the title and
 * the link.
 */
package flipboard.util;

import flipboard.objs.FeedItem;

/**
 * Text helpers of the social card.
 */
public class SocialCardHelper {

    /**
     * The text that a reply box starts with on services that ask for a prefilled share: the item's
     * title and its link, each only when present. An item with neither gives an empty string.
     */
    public static String getShareText(FeedItem item) {
        FeedItem original = item.getPrimaryItem();
        StringBuilder text = new StringBuilder();
        // The title falls back to the status title, and the link uses sourceUrl before link.
        String title = original.title != null ? original.title : original.getStatusTitle();
        if (title != null) {
            text.append(title);
        }
        String link = original.sourceUrl != null ? original.sourceUrl : original.link;
        if (link != null) {
            // The space goes in only when both parts exist: title T with link L gives "T L", and a
            // link alone gives "L".
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(link);
        }
        return text.toString();
    }
}
