/*
 * Holds the section and layout settings that the section fragment fills in. setItem shows the
 * section's title and the first of the section's items that has a picture. The item passed in is
 * kept only to answer getItem; the picture comes from the section.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.section.item.ImageItemTablet;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * The cover of cover stories drawn as an interstitial: the section's title, and the top story's
 * picture laid out as layout says. The section fragment applies the layout once.
 */
public class InterstitialView extends LinearLayout implements TabletItem {
    public Section section;
    public InterstitialView$Layout layout = InterstitialView$Layout.FULL_BLEED;
    public boolean layoutApplied;
    public int backgroundColor = Color.BLACK;
    public int textColor = Color.WHITE;
    public TextView titleView;
    public ImageItemTablet imageView;
    private FeedItem item;

    public InterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.interstitial_title);
        imageView = (ImageItemTablet) findViewById(R.id.interstitial_image);
    }

    /** Shows the section's title and its first story with a picture. */
    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        // A null section argument falls back to the section set on the field.
        Section shown = section != null ? section : this.section;
        titleView.setText(shown.getTitle());
        // Stops at the first story with a picture; when no story has one, the image view is
        // hidden.
        for (FeedItem story : shown.getItems()) {
            if (story.hasImage()) {
                imageView.setItem(shown, story);
                return;
            }
        }
        imageView.setVisibility(GONE);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
