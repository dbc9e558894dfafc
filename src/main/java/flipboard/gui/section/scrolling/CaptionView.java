/*
 * Fills a picture, title, caption text and action bar from a feed item, and switches all of them
 * between dark-on-light and light-on-black through setInverted. The caption is the item's excerpt,
 * or its text when there is no excerpt, and it is hidden when empty.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * A small picture with its caption beside it. Before a large picture it is inverted, light on
 * dark, so the two read as one block.
 */
public class CaptionView extends LinearLayout implements PhoneItemView {
    private FLImageView imageView;
    private TextView titleView;
    private TextView captionView;
    private ItemActionBar actionBar;

    public CaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (FLImageView) findViewById(R.id.item_image_view);
        titleView = (TextView) findViewById(R.id.item_title);
        captionView = (TextView) findViewById(R.id.item_text);
        actionBar = (ItemActionBar) findViewById(R.id.item_action_bar);
    }

    @Override
    public void bindItem(Section section, FeedItem item) {
        imageView.setImage(item.getImage());
        titleView.setText(item.title);
        // The excerpt wins whenever it is non-null, even when empty; an empty excerpt then hides
        // the caption rather than falling back to the text.
        String caption = item.getExcerpt() != null ? item.getExcerpt() : item.getText();
        captionView.setText(caption);
        captionView.setVisibility(caption == null || caption.length() == 0 ? GONE : VISIBLE);
        actionBar.bind(section, item);
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        // Only the picture is capped; the text rows keep their own height.
        imageView.setMaxHeight(maxHeight);
    }

    public void setInverted(boolean inverted) {
        // Transparent when not inverted, so the row shows whatever lies behind it.
        setBackgroundColor(inverted ? Color.BLACK : Color.TRANSPARENT);
        titleView.setTextColor(inverted ? Color.WHITE : Color.BLACK);
        captionView.setTextColor(inverted ? Color.LTGRAY : Color.DKGRAY);
        actionBar.setInverted(inverted);
    }
}
