/*
 * Shows a pagebox's items as a paged carousel of magazine tiles with a title above, over a
 * background image that follows the selected page. onFinishInflate binds the views through
 * ButterKnife and wraps carouselView in a CarouselComponent that uses this class as its view
 * adapter and page listener. setItem sets the section and header offset; setPagebox gives the
 * items to the carousel and starts downloading images for the first pages. bindItem keeps that
 * download window ahead of the selected page. PageboxPaginatedItemClickListener reads the section,
 * renderHints, type and itemCount fields when a tile is tapped.
 */
package flipboard.gui.item;
import flipboard.app.R;
import flipboard.objs.SidebarGroup$RenderHints;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.app.FlipboardApplication;
import flipboard.gui.CarouselView;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewGroup;
import flipboard.gui.PaginatedPagerTransformer;
import flipboard.gui.section.scrolling.component.CarouselComponent;
import flipboard.gui.section.scrolling.component.CarouselComponent$CarouselAdapter;
import flipboard.gui.section.scrolling.component.CarouselComponent$OnPageSelectedListener;
import flipboard.gui.section.scrolling.component.CarouselComponent$ViewAdapter;
import flipboard.io.DownloadManager;
import flipboard.objs.FeedItem;
import flipboard.objs.SidebarGroup;
import flipboard.service.Section;

import java.util.Collections;
import java.util.List;

/** Customized ViewGroup to render a pagebox containing paginated magazines. */
public class PageboxPaginatedCarousel extends FLViewGroup implements
        PageboxView,
        CarouselComponent$OnPageSelectedListener,
        CarouselComponent$ViewAdapter {
    /**
     * Number of items whose images are downloaded per window; it is static, so one value is shared
     * by every instance.
     */
    public static int preloadCount = 5;

    protected FLTextView pageboxCarouselTitleView;
    protected FLImageView carouselBackgroundImageView;
    protected CarouselView carouselView;
    SidebarGroup$RenderHints renderHints;
    private CarouselComponent<FeedItem> carousel;
    private FeedItem item;
    Section section;
    private int headerOffset;
    private int preloadEnd;
    String type;
    int itemCount;

    // ViewAdapter interface implementation

    @Override
    public final int getItemViewType(int position) {
        // Every tile uses the same layout, so each position reports type 0 and any convertView can
        // be reused.
        return 0;
    }

    @Override
    public final View getView(Object object, int position, View convertView, ViewGroup parent) {
        FeedItem item = (FeedItem) object;
        PaginatedMagazineTile view;

        // A reused tile is rebound to the new item and given a fresh click listener, so stale item
        // state never survives recycling.
        if (convertView != null) {
            view = (PaginatedMagazineTile) convertView;
        } else {
            view = (PaginatedMagazineTile) View.inflate(parent.getContext(), R.layout.paginated_magazine_tile, null);
        }

        view.setItem(section, item);
        view.setOnClickListener(new PageboxPaginatedItemClickListener(this, item));

        return view;
    }

    // Called when a carousel page is selected
    @Override
    public final void bindItem(int position, Object object) {
        FeedItem item = (FeedItem) object;
        if (item != null) {
            carouselBackgroundImageView.setImage(item);
            // Example: with preloadCount 5 the first window is 0 to 4, so preloadEnd is 4;
            // selecting page 2 gives 2 + 2 >= 4 and downloads items 4 to 8, repeating item 4.
            if (position + 2 >= preloadEnd) {
                preloadImages(preloadEnd);
            }
        }
    }


    public PageboxPaginatedCarousel(Context context) {
        super(context);
    }

    public PageboxPaginatedCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageboxPaginatedCarousel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        carousel = new CarouselComponent<>(carouselView, this);
        carousel.pageSelectedListener = this;
        carouselBackgroundImageView.setForeground(new ColorDrawable(getResources().getColor(R.color.carousel_background_scrim)));
        carouselView.setPageTransformer(new PaginatedPagerTransformer());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The title is measured first because its height, together with headerOffset and vertical
        // padding, is taken off the height given to the carousel; the background gets the full
        // specs.
        measureChildWithMargins(pageboxCarouselTitleView, widthMeasureSpec, 0, heightMeasureSpec, 0);

        int tileWidthSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int tileHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom() - pageboxCarouselTitleView.getMeasuredHeight() - headerOffset, MeasureSpec.EXACTLY);
        carouselBackgroundImageView.measure(widthMeasureSpec, heightMeasureSpec);
        carouselView.measure(tileWidthSpec, tileHeightSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int tileLeft = getPaddingLeft();
        int right = r - l - getPaddingRight();
        // Title and carousel start below headerOffset, while the background is laid out from the
        // top edge at 0; bottom grows by the value layoutFromTop returns for the title.
        int bottom = getPaddingTop() + headerOffset;

        layoutFromTop(carouselBackgroundImageView, 0, tileLeft, right, Gravity.CENTER_HORIZONTAL);
        bottom += layoutFromTop(pageboxCarouselTitleView, bottom, tileLeft, right, Gravity.LEFT);
        layoutFromTop(carouselView, bottom, tileLeft, right, Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void setPagebox(SidebarGroup pagebox) {
        // A missing item list becomes an empty list so setItems, preloading and itemCount work on
        // zero items; in that case the title text is left unchanged.
        List<FeedItem> items = pagebox.items != null ? pagebox.items : Collections.<FeedItem>emptyList();

        carousel.setItems(items);
        if (items != null && !items.isEmpty()) {
            FeedItem item = items.get(0);
            if (item.carouselTitle != null) {
                pageboxCarouselTitleView.setText(item.carouselTitle);
            } else {
                pageboxCarouselTitleView.setText(pagebox.id);
            }
        }
        // Runs after setItems so the carousel adapter holds the new items; preloadImages does
        // nothing while the adapter is null.
        preloadImages(0);

        renderHints = pagebox.getPrimaryHints();
        type = pagebox.url;
        itemCount = items.size();
    }

    @Override
    public final void setItem(Section section, FeedItem item) {
        this.item = item;
        this.section = section;

        // Non-profile sections reserve the section header offset above the content, while profile
        // sections and a null section get none; setItem must run before measuring for the offset
        // to take effect.
        if (this.section != null && !this.section.isProfile()) {
            headerOffset = getContext().getResources().getDimensionPixelSize(R.dimen.section_header_offset);
        } else {
            headerOffset = 0;
        }
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    private void preloadImages(int position) {
        CarouselComponent$CarouselAdapter adapter = carousel.adapter;
        if (adapter != null) {
            // Example: position 0 with 12 items gives min(4, 11) = 4, so items 0 to 4 are
            // downloaded; near the end the window is clipped to the last index. With zero items
            // preloadEnd is -1 and the loop does nothing.
            preloadEnd = Math.min(preloadCount + position - 1, adapter.getCount() - 1);
            for (int i = position; i <= preloadEnd; i++) {
                FeedItem item = (FeedItem) adapter.getItem(i);
                String url;
                // Before the view has been measured, the screen dimensions are used to choose the
                // image size.
                if (getMeasuredWidth() > 0) {
                    url = item.getBestFitImageUrl(getMeasuredWidth(), getMeasuredHeight());
                } else {
                    url = item.getBestFitImageUrl(FlipboardApplication.instance.screenWidth, FlipboardApplication.instance.screenHeight);
                }
                if (url != null) {
                    DownloadManager.instance.download(url, false, false);
                }
            }
        }
    }

}
