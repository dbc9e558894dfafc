/*
 * Fills a cover view from a section. initialize writes the current date into the source view.
 * setItem stores the section and item, shows the section's title, shows the headline and picture
 * of the first story in the section that has a picture, and then calls setInverted(true). The item
 * passed to setItem is stored but its own title and image are not shown.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import flipboard.gui.item.ItemViewBase;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

import java.util.Date;

/**
 * The opening page of cover stories: today's date, the section's title, and the picture of its
 * first story that has one. It is never shared.
 */
public class CoverPage extends ItemViewBase {
    public boolean neverShare;

    public CoverPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Dates the cover. */
    public void initialize() {
        // The date is taken when this runs, in the device's long date format from the view's
        // context, so a cover kept open past midnight still shows the day it was initialized.
        show(sourceView, DateFormat.getLongDateFormat(getContext()).format(new Date()));
    }

    public void setNeverShare(boolean neverShare) {
        this.neverShare = neverShare;
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.section = section;
        this.item = item;
        show(titleView, section.getTitle());
        // Only the first story with an image is used, because the break ends the scan. When no
        // story has one, the text and image views are left as they were.
        for (FeedItem story : section.getItems()) {
            if (story.hasImage()) {
                show(textView, story.title);
                // imageView may be null, and then only the headline is shown.
                if (imageView != null) {
                    imageView.setImage(story.getImage());
                }
                break;
            }
        }
        setInverted(true);
    }
}
