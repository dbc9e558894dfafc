package flipboard.util;

import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;

/**
 * Finds the topic an item is about, for the topic tag under it.
 */
public class TopicHelper {
    /** The first topic among the item's section links, or null when it links to none. */
    public static FeedSectionLink getRelatedTopic(FeedItem item) {
        // Null links and topic links without a title are skipped; the first one that qualifies
        // wins.
        if (item.sectionLinks != null) {
            for (FeedSectionLink link : item.sectionLinks) {
                if (link != null && link.isTopic() && link.title != null) {
                    return link;
                }
            }
        }
        return null;
    }
}
