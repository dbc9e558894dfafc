/*
 * Binds through ItemViewBase, then, for status items only, puts the author's name in the title and
 * the status text in the text view.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.gui.item.ItemViewBase;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * A social status: who wrote it, what they wrote, and the picture it came with.
 */
public class StatusItem extends ItemViewBase {
    public StatusItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        super.setItem(section, item);
        // Another kind of item (an audio item's text) keeps its title and excerpt.
        if (item.isStatus()) {
            show(titleView, item.authorDisplayName);
            show(textView, item.getText());
        }
    }

    public void setStatusMaxLines(int lines) {
        if (textView != null) {
            // Does nothing when the layout has no text view.
            textView.setMaxLines(lines);
        }
    }
}
