/*
 * Fills title, text and image from the section's own metadata rather than from the item, which is
 * only stored.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.gui.item.ItemViewBase;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * The first item of a profile page on tablets: the person's picture, name and description.
 */
public class ProfileBioItem extends ItemViewBase {
    public ProfileBioItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        // super.setItem is skipped, so none of the item's own fields are shown; section and item
        // are stored by hand instead.
        this.section = section;
        this.item = item;
        show(titleView, section.getTitle());
        show(textView, section.meta.description);
        if (imageView != null && section.meta.getImageUrl() != null) {
            imageView.setImage(section.meta.getImageUrl());
        }
    }
}
