/*
 * Fills an ItemViewBase from the section rather than the item: the section's title and
 * description, and the section's image when it has one. It then inverts the colors so the text
 * reads over the picture.
 */
package flipboard.gui.section.scrolling.header;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.gui.item.ItemViewBase;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * The first page of a profile on phones: the person's picture over the page, with their name
 * and description.
 */
public class ProfileCover extends ItemViewBase {
    public ProfileCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.section = section;
        this.item = item;
        show(titleView, section.getTitle());
        show(textView, section.meta.description);
        // Without an image url, or without an image view in the layout, the picture is left as it
        // was.
        if (imageView != null && section.meta.getImageUrl() != null) {
            imageView.setImage(section.meta.getImageUrl());
        }
        setInverted(true);
    }
}
