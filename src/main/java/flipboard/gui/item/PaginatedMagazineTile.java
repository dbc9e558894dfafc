/*
 * Fills a carousel page through the base item view, then also writes the item's author display
 * name into the text view.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * One page of a pagebox carousel: a magazine's cover picture, title and source.
 */
public class PaginatedMagazineTile extends ItemViewBase {
    public PaginatedMagazineTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        super.setItem(section, item);
        // The item must be non-null here, since its author name is read directly.
        show(textView, item.authorDisplayName);
    }
}
