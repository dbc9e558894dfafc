package flipboard.gui.section.scrolling;

import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * common interface for views that display a feed item in a scrolling section
 */
public interface PhoneItemView {
    /**
     * Fills the view from the item. Views may be reused for other items.
     */
    void bindItem(Section section, FeedItem item);
    /**
     * Height cap passed down from ScrollItemWrapper. Implementations may ignore it.
     */
    void setMaxHeight(int maxHeight);
}
