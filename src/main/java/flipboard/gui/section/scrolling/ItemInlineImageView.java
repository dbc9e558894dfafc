package flipboard.gui.section.scrolling;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLStaticTextView$BlockType;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.service.Section;

/**
 * Item view showing the title and byline above an excerpt that flows around
 * an image placed at the top right, followed by the item action bar.
 */
public class ItemInlineImageView extends ViewGroup implements PhoneItemView {
    private int spacing;
    FLStaticTextView titleView;
    FLStaticTextView subtitleView;
    FLStaticTextView excerptView;
    ItemProfileBar profileBar;
    FLImageView imageView;
    ItemActionBar actionBar;

    FeedItem item;

    public ItemInlineImageView(Context context) {
        super(context);
    }

    public ItemInlineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemInlineImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        // This same margin separates the excerpt from the action bar in layout and is counted
        // twice in the measured height.
        spacing = getResources().getDimensionPixelSize(R.dimen.activity_text_margin);
    }

    /**
     * Ignored, so the height always follows the content.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        // not supported
    }

    @Override
    public final void bindItem(Section section, FeedItem item) {
        this.item = item;

        titleView.setText(item.getTitle());

        // A null byline hides the subtitle, and both measure and layout then skip it.
        SpannableString buildByline = ItemDisplayUtil.buildBylineSpans(item, false);
        if (buildByline != null) {
            subtitleView.setText(buildByline);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        excerptView.setText(item.excerpt);

        imageView.setImageBestFit(item.getImage());

        profileBar.bind(section, item);
        actionBar.bind(section, item);
    }

    /**
     * Children stack top-down: profile bar if visible, title, subtitle if visible, then image and
     * excerpt sharing one top edge, with the image flush right.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();

        if (profileBar.getVisibility() == View.VISIBLE) {
            int profileHeight = profileBar.getMeasuredHeight();
            profileBar.layout(x, y, x + profileBar.getMeasuredWidth(), y + profileHeight);
            y += profileHeight;
        }

        titleView.layout(x, y, x + titleView.getMeasuredWidth(), y + titleView.getMeasuredHeight());
        y += titleView.getMeasuredHeight();

        if (subtitleView.getVisibility() == View.VISIBLE) {
            subtitleView.layout(x, y, x + subtitleView.getMeasuredWidth(), y + subtitleView.getMeasuredHeight());
        }
        y += subtitleView.getVisibility() == View.VISIBLE ? subtitleView.getMeasuredHeight() : 0;

        // Children are placed relative to this view, so the right edge is r - l. For example, a
        // width of 1080, image width 400 and right padding 30 give imageX 650.
        int imageX = r - l - imageView.getMeasuredWidth() - getPaddingRight();
        imageView.layout(imageX, y, imageX + imageView.getMeasuredWidth(), y + imageView.getMeasuredHeight());

        // The excerpt spans the full content width, and the TOP_RIGHT block set in onMeasure keeps
        // its text clear of the image.
        excerptView.layout(x, y, x + excerptView.getMeasuredWidth(), y + excerptView.getMeasuredHeight());
        y += Math.max(excerptView.getMeasuredHeight(), imageView.getMeasuredHeight()) + spacing;

        // the action bar ignores this view's left padding
        actionBar.layout(x - getPaddingLeft(), y, x - getPaddingLeft() + actionBar.getMeasuredWidth(), y + actionBar.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // available width to lay out children
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        // The height follows the content alone, whatever height the parent offers.
        int contentHeight = 0;

        // profile bar
        profileBar.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // add the profile bar height if it is shown
        int profileSpanHeight = 0;
        if (profileBar.getVisibility() == View.VISIBLE) {
            profileSpanHeight = profileBar.getMeasuredHeight();
        }
        contentHeight += profileSpanHeight;

        // title
        titleView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        contentHeight += titleView.getMeasuredHeight() + titleView.getPaddingBottom();

        // subtitle
        if (subtitleView.getVisibility() == View.VISIBLE) {
            subtitleView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            contentHeight += subtitleView.getMeasuredHeight() + subtitleView.getPaddingBottom();
        }

        // main image view on the right, bounded by the excerpt's max height or the image's aspect ratio
        Image image = item.getImage();
        // With no image, neither the image nor the excerpt is measured and no height is reserved
        // for them.
        if (image != null) {
            // The image takes two fifths of the content width, so 1000 px gives 400.
            int imageViewWidth = contentWidth * 2 / 5;
            int measuredExcerptHeight;
            // The image height is capped by the excerpt's max height when one is set, otherwise by
            // the image's aspect ratio. For example, 800x600 at 400 wide gives 300. An image of
            // unknown width is capped at a square.
            if ((int) excerptView.getMaxHeight() > 0) {
                measuredExcerptHeight = (int) excerptView.getMaxHeight();
            } else {
                measuredExcerptHeight = image.width > 0 ? image.height * imageViewWidth / image.width : imageViewWidth;
            }

            imageView.measure(MeasureSpec.makeMeasureSpec(imageViewWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(measuredExcerptHeight, MeasureSpec.AT_MOST));

            // excerpt text; must account for image view placement
            excerptView.setBlock(FLStaticTextView$BlockType.TOP_RIGHT, contentWidth - imageView.getMeasuredWidth(), imageView.getMeasuredHeight());

            excerptView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            // Reserves whichever is taller, the excerpt text or the image cap.
            contentHeight += Math.max(excerptView.getMeasuredHeight(), measuredExcerptHeight);
        }

        // action bar
        actionBar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        contentHeight += actionBar.getMeasuredHeight() + spacing * 2;

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), contentHeight + getPaddingTop() + getPaddingBottom());
    }
}
