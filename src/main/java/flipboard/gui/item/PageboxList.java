/*
 * Shows a pagebox as a vertical list of rows below a header and above an optional footer, styled
 * with colors and an optional logo from the pagebox's primary render hints. setItem must be called
 * before setPagebox, because each row's item is compared with the section's remoteId to mark the
 * row for the current section. onMeasure stacks rows until the height runs out, collapses the
 * first row that overflows and records allFit. onMeasure and onLayout both use allFit to decide
 * whether the footer is shown. onLayout stacks the header and measured rows from the top and pins
 * the footer to the bottom.
 */
package flipboard.gui.item;
import flipboard.objs.SidebarGroup$RenderHints;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.objs.FeedItem;
import flipboard.objs.SidebarGroup;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ColorFilterUtil;

import java.util.ArrayList;
import java.util.List;

/** Customized ViewGroup for displaying a list of pagebox items. */
public class PageboxList extends ViewGroup implements PageboxView {
    private View backgroundView;
    private View headerView;
    FeedItem item;
    private Section section;

    private FLLabelTextView titleView;
    private FLImageView logoView;
    private View divider;
    private View footerView;
    private FLStaticTextView footerTextView;
    private SidebarGroup$RenderHints renderHints;

    private boolean allFit;
    private List<View> tiles = new ArrayList<View>(10);

    private final int bottomMargin;

    public PageboxList(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomMargin = getResources().getDimensionPixelSize(R.dimen.item_space);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backgroundView = findViewById(R.id.pagebox_background_view);
        headerView = findViewById(R.id.pagebox_header);
        titleView = (FLLabelTextView) findViewById(R.id.title);
        logoView = (FLImageView) findViewById(R.id.logo);
        divider = findViewById(R.id.pagebox_divider);
        footerView = findViewById(R.id.pagebox_footer);
        footerTextView = (FLStaticTextView) footerView.findViewById(R.id.pagebox_footer_text);
    }

    /** Stores the section and the feed item for this view. */
    @Override
    public final void setItem(Section section, FeedItem item) {
        this.item = item;
        this.section = section;
    }

    /** Set the pagebox corresponding to this view and update the view's content. */
    @Override
    public void setPagebox(SidebarGroup pagebox) {
        renderHints = pagebox.getPrimaryHints();

        // The hint fields are parsed as color strings: title colors the background, buttonText the
        // title text, subtitle the dividers, and body the row and footer text.
        if(renderHints.title != null)
            backgroundView.setBackgroundColor(ColorFilterUtil.parseColor(renderHints.title));

        String logoUrl = renderHints.icon == null ? null: renderHints.icon.getUrl();
        // A logo URL replaces the text title; without one the pagebox id is shown as the title
        // instead.
        if (logoUrl != null) {
            logoView.setImage(logoUrl);
            logoView.setVisibility(VISIBLE);
            titleView.setVisibility(GONE);
        }
        else {
            titleView.setText(pagebox.id);
            if(renderHints.buttonText != null)
                titleView.setTextColor(ColorFilterUtil.parseColor(renderHints.buttonText));
        }

        if(renderHints.subtitle != null)
            divider.setBackgroundColor(ColorFilterUtil.parseColor(renderHints.subtitle));

        for (FeedItem item : pagebox.items) {
            item.sourceType = "pageboxList";
            View tile = View.inflate(getContext(), R.layout.pagebox_list_row, null);
            FLImageView tileImageView = (FLImageView) tile.findViewById(R.id.image);
            String photoUrl = item.getThumbnailUrl();
            // Thumbnails appear only when the item has one and the hints' isVisible flag is set;
            // otherwise the image view keeps the visibility the row layout gives it.
            if (photoUrl != null && renderHints.isVisible) {
                tileImageView.setImage(photoUrl);
                tileImageView.setVisibility(VISIBLE);
            }
            FLStaticTextView tileTitleView = (FLStaticTextView) tile.findViewById(R.id.title);
            tileTitleView.setText(item.title);
            if(renderHints.body != null)
                tileTitleView.setTextColor(ColorFilterUtil.parseColor(renderHints.body));
            // The row whose item is the current section is shown in bold and has its click
            // listener cleared; section must already be set by setItem, or reading section.meta
            // throws.
            if (item.remoteId != null && item.remoteId.equals(section.meta.remoteId)) {
                tileTitleView.setTypeface(FlipboardManager.instance.boldTypeface);
                tile.setOnClickListener(null);
            }

            View tileDivider = tile.findViewById(R.id.pagebox_divider);
            if(renderHints.subtitle != null) {
                tileDivider.setBackgroundColor(ColorFilterUtil.parseColor(renderHints.subtitle));
            }

            // The item is kept as the row's tag so code holding only the row view can reach it.
            tile.setTag(item);
            addView(tile);
            tiles.add(tile);
        }

        if(renderHints.body != null)
            footerTextView.setTextColor(ColorFilterUtil.parseColor(renderHints.body));
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    // View overrides //////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        int availableHeight = height;

        availableHeight -= getPaddingBottom() + getPaddingTop();

        int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // measure background width and height (fill the Pagebox)
        backgroundView.measure(widthMeasureSpec, heightMeasureSpec);
        // The background fills the whole view, so its width minus horizontal padding is the exact
        // width given to the header, footer and every row.
        int contentWidth = backgroundView.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int tileWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);

        // measure header and footer
        headerView.measure(tileWidthSpec, unspecifiedSpec);
        footerView.measure(tileWidthSpec, unspecifiedSpec);
        // Footer height is reserved here even if the footer ends up hidden.
        availableHeight -= headerView.getMeasuredHeight();
        availableHeight -= footerView.getMeasuredHeight();

        allFit = true;
        boolean done = false;
        // Rows are measured at their natural height and subtracted one by one. Example: 300 px
        // left and rows of 80 px leave 220, 140, 60 and then -20, so the fourth row is collapsed
        // to 0 x 0, allFit becomes false and rows after it are not measured.
        for (int i = 0; i < tiles.size() && !done; i++) {
            View child = tiles.get(i);
            child.measure(tileWidthSpec, unspecifiedSpec);
            availableHeight -= child.getMeasuredHeight();
            done = availableHeight < 0;
            if (done) {
                // The tile does not fit: collapse it to zero size
                int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                child.measure(w, w);
                allFit = false;
            }
        }

        // Visibility is decided from this measuring pass; onLayout repeats the same test to decide
        // whether to place the footer.
        if (!allFit || renderHints.isPrimary) {
            footerView.setVisibility(VISIBLE);
        } else {
            footerView.setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // b becomes this view's own height, since children are laid out in coordinates relative to
        // this view.
        b = b - t;
        int x = getPaddingLeft();
        int y = getPaddingTop();

        backgroundView.layout(x, y, x + backgroundView.getMeasuredWidth(),
                y + backgroundView.getMeasuredHeight());
        headerView.layout(x, y, x + headerView.getMeasuredWidth(), y + headerView.getMeasuredHeight());
        y += headerView.getMeasuredHeight();
        // Placement stops at the first zero-height row, which is where the collapsed overflow row
        // sits, so rows after it are not placed.
        for (View child : tiles) {
            if (child.getMeasuredHeight() > 0) {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                y += child.getMeasuredHeight();
            } else {
                break;
            }
        }

        if (!allFit || renderHints.isPrimary) {
            // The footer sits just above the bottom margin from the bottom edge, independent of
            // where the last row ended.
            y = b - bottomMargin;
            footerView.layout(x, y - footerView.getMeasuredHeight(), x + footerView.getMeasuredWidth(), y);
        }
    }
}
