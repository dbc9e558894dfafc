/*
 * Picture item that, when marked one-up, hides the caption's text view after ItemViewBase has
 * bound the item.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.gui.item.ItemViewBase;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * A picture item with its caption. Alone on its page (one-up) the caption is kept to the title,
 * so the picture gets the room.
 */
public class ImageItemTablet extends ItemViewBase {
    boolean oneUp;

    public ImageItemTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsOneUp(boolean oneUp) {
        this.oneUp = oneUp;
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        super.setItem(section, item);
        // The flag is read only here, so setIsOneUp must be called before setItem to take effect.
        if (oneUp && textView != null) {
            textView.setVisibility(GONE);
        }
    }
}
