/*
 * Post item whose layout flags are set before setItem reads them: setCanFullBleed then
 * setIsFullBleed decide full bleed, and setIsGalleryPost shows the gallery label. setItem also
 * shows the action button for sponsored items only.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.item.ItemViewBase;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * An article on a flip page: picture, title, excerpt and source. Full bleed, the picture takes the
 * upper two thirds of the area edge to edge; a gallery post is marked as such and keeps its
 * picture small. Sponsored posts get their action button.
 */
public class PostItem extends ItemViewBase {
    private FLButton sponsoredButton;
    private View galleryLabel;
    boolean canFullBleed;
    /**
     * True only when full bleed was asked and the area allowed it at the moment of asking.
     */
    boolean fullBleed;
    boolean galleryPost;

    public PostItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sponsoredButton = (FLButton) findViewById(R.id.item_sponsored_button);
        galleryLabel = findViewById(R.id.item_gallery_label);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        super.setItem(section, item);
        sponsoredButton.setVisibility(item.isSponsored ? VISIBLE : GONE);
        galleryLabel.setVisibility(galleryPost ? VISIBLE : GONE);
        // A small picture is not worth most of the area.
        if (fullBleed && imageView != null && item.hasImage() && !item.getImage().isSmall()) {
            // Zero height with weight 2 lets the LinearLayout share out its spare height by
            // weight, the picture getting 2 parts of it.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 2f));
            // Top and side padding go so the picture reaches the edges; the bottom keeps its
            // padding for the text.
            setPadding(0, 0, 0, getPaddingBottom());
        }
    }

    /** Whether the area would let the post run to the page's edges. */
    public void setCanFullBleed(boolean canFullBleed) {
        this.canFullBleed = canFullBleed;
    }

    public void setIsFullBleed(boolean fullBleed) {
        // Combined once here, so setCanFullBleed must come first; a later call to it doesn't
        // change fullBleed.
        this.fullBleed = fullBleed && canFullBleed;
    }

    public void setIsGalleryPost(boolean galleryPost) {
        this.galleryPost = galleryPost;
    }

    public FLButton getSponsoredActionButton() {
        return sponsoredButton;
    }
}
