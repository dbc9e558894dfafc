/*
 * Pairs a setter with a getter so that a view given an item through setItem can hand that same
 * item back.
 */
package flipboard.gui.item;

import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * A view that shows one feed item on a flip page. The page hands each item view its item, and the
 * section reads it back to open it, mark it read or offer the long-press menu.
 */
public interface TabletItem {
    void setItem(Section section, FeedItem item);

    FeedItem getItem();
}
