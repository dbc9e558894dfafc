/*
 * Turns an item tap into counter increments and one item event submitted through the first-format
 * UsageManager.
 */
package flipboard.usage;

import flipboard.io.UsageEvent;
import flipboard.io.UsageManager;
import flipboard.objs.FeedItem;

/**
 * Usage of things the reader does that several screens share.
 */
public class UsageTracker {

    /**
     * The reader opened an item from a page: counted (the counter "itemTapped", and one per item
     * type such as "itemTapped_video", which hint conditions can read) and reported.
     */
    public static void trackItemTap(FeedItem item) {
        UsageManager.instance.countEvent("itemTapped");
        // Without a type only the general counter grows, so no itemTapped_null counter is made.
        if (item.type != null) {
            UsageManager.instance.countEvent("itemTapped_" + item.type);
        }
        UsageEvent event = new UsageEvent("item");
        event.set("action", "tapped");
        // The values are set as they are, nulls included.
        event.set("itemType", item.type);
        event.set("itemId", item.id);
        event.set("sourceURL", item.sourceUrl);
        event.set("partnerID", item.getPartnerId());
        event.setService(item.service);
        event.submit();
    }
}
