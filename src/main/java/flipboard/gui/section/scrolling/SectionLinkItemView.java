/*
 * Shows a feed item that links to a section, as a phone scrolling item and as a tablet item.
 * bindItem fills the image, attribution, title, optional author and description, wires the follow
 * button and action bar in their inverted style and makes the whole card open the linked section
 * on click. setIsFullBleed pads the content down by the title bar height when the card runs full
 * bleed under an overlaid title bar.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.FollowButton;
import flipboard.gui.item.TabletItem;
import flipboard.gui.section.AttributionServiceInfo;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.service.Section;
import flipboard.util.Format;

public class SectionLinkItemView extends FrameLayout implements TabletItem, PhoneItemView {
    public FLImageView image;

    public FLTextView name;

    public FLTextView author;

    public FLTextView description;

    public FollowButton followButton;

    public ItemActionBar actionBar;

    public AttributionServiceInfo attributionService;

    public FrameLayout contentContainer;

    /**
     * The item bound last; getItem returns null before the first bind.
     */
    private FeedItem feedItem;

    private boolean fullBleed;

    public SectionLinkItemView(Context context) {
        super(context);
    }

    public SectionLinkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionLinkItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.inject(this);
    }

    @Override
    public final void bindItem(Section section, FeedItem item) {
        this.feedItem = item;

        image.setImageBestFit(item.getImage());
        attributionService.bind(section, item);
        attributionService.setInverted(true);

        name.setText(item.title);
        // The author line appears only when a display name exists, formatted into a localized
        // pattern; otherwise it is removed from the layout.
        if (item.authorDisplayName != null) {
            author.setText(Format.format(getResources().getString(R.string.item_by_fmt_with_separator), item.authorDisplayName));
            author.setVisibility(VISIBLE);
        } else {
            author.setVisibility(GONE);
        }

        FeedSectionLink sectionLink = item.getSectionLink();
        // The description comes from sectionLink. With no sectionLink or no description, it is
        // hidden.
        String descriptionText = item.sectionLink == null ? null : item.sectionLink.description;
        if (descriptionText != null) {
            description.setText(descriptionText);
            description.setVisibility(VISIBLE);
        } else {
            description.setVisibility(GONE);
        }

        followButton.centerIcon();

        followButton.setInverted(true);
        followButton.setSectionLink(sectionLink);

        // A new listener on each bind, so a reused card opens the item bound last.
        setOnClickListener(new SectionLinkItemView$1(this, item));

        actionBar.setInverted(true);
        actionBar.bind(section, item);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        // The tablet entry point delegates, so both paths bind the same way.
        bindItem(section, item);
    }

    @Override
    public FeedItem getItem() {
        return feedItem;
    }

    /**
     * The height limit from the wrapper has no effect on this card.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        // do nothing
    }

    public void setIsFullBleed(boolean b) {
        fullBleed = b;

        // The padding is title_bar_height only when the card is full bleed and the title bar
        // overlays it; otherwise 0, which also clears any earlier padding.
        int topPadding = fullBleed && FlipboardApplication.instance.hasOverlayTitleBar() ? getResources().getDimensionPixelSize(R.dimen.title_bar_height) : 0;
        contentContainer.setPadding(0, topPadding, 0, 0);
    }
}
