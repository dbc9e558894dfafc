/*
 * Gives item views one setItem that fills whichever title, text, source and image views the
 * inflated layout has, and hides the ones the item leaves empty. The views are looked up in
 * onFinishInflate, so an id missing from the layout leaves its field null and the helpers skip it.
 * Subclasses call super.setItem first, then add their own parts or colours.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * What the item views of a flip page share: an item's title, its text (excerpt, else the full
 * text), its picture and its source, each shown when the layout has a place for it and the item
 * has it. Colours follow the page: light text on a dark page.
 */
public abstract class ItemViewBase extends LinearLayout implements TabletItem {
    protected Section section;
    protected FeedItem item;
    protected TextView titleView;
    protected TextView textView;
    protected TextView sourceView;
    protected FLImageView imageView;
    /**
     * True when the text is white; subclasses read it to colour the views they add.
     */
    protected boolean inverted;

    public ItemViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.item_title);
        textView = (TextView) findViewById(R.id.item_text);
        sourceView = (TextView) findViewById(R.id.item_source);
        imageView = (FLImageView) findViewById(R.id.item_image_view);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.section = section;
        this.item = item;
        show(titleView, item.title);
        String text = item.getExcerpt();
        // An empty excerpt counts as missing, so an excerpt of "" falls back to the full text.
        show(textView, text != null && text.length() > 0 ? text : item.getText());
        show(sourceView, flipboard.gui.section.ItemDisplayUtil.getSourceLabel(item));
        if (imageView != null) {
            if (item.hasImage()) {
                imageView.setVisibility(VISIBLE);
                imageView.setImage(item.getImage());
            } else {
                imageView.setVisibility(GONE);
            }
        }
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        int color = inverted ? Color.WHITE : Color.BLACK;
        // Only these three views change colour; views a subclass adds must read inverted
        // themselves.
        for (TextView view : new TextView[] {titleView, textView, sourceView}) {
            if (view != null) {
                view.setTextColor(color);
            }
        }
    }

    protected static void show(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
            // Null or empty text hides the view with GONE, so it takes no room in the layout.
            view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
