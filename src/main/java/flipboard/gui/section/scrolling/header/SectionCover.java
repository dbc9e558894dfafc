/*
 * Lets ItemViewBase fill in the cover item, then puts the section's title in the source line and
 * inverts colors for text laid over the picture.
 */
package flipboard.gui.section.scrolling.header;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.gui.item.ItemViewBase;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * The cover of a section on phones: its cover item's picture over the page, the section's title
 * and the cover story's title.
 */
public class SectionCover extends ItemViewBase {
    public SectionCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        super.setItem(section, item);
        // Runs after super.setItem, so the section title replaces anything that call set in
        // sourceView.
        show(sourceView, section.getTitle());
        setInverted(true);
    }
}
