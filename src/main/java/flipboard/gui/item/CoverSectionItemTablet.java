/*
 * Shows an item the way ItemViewBase does, but with the section's title in the source line and
 * light text.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * The cover of a section on tablets: its cover item's picture across the page, with the section's
 * title and the item's title over it.
 */
public class CoverSectionItemTablet extends ItemViewBase {
    public CoverSectionItemTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        super.setItem(section, item);
        // Runs after super.setItem, so it replaces the item's source label with the section's
        // title.
        show(sourceView, section.getTitle());
        setInverted(true);
    }
}
