/*
 * Shows a pagebox's items as a grid of equal-size tiles, each with a title, an image and an
 * optional badge, below a header. setPagebox inflates one tile per item, keeps it in tiles in item
 * order, adds it as a child, and then starts image loading through a PageboxGridImageObserver
 * given this grid. onMeasure works out the column and row counts from the tile dimension resources
 * and the space left after padding and header. onLayout places tiles row by row using the same
 * column count. onFinishInflate must run before setPagebox, and setPagebox before measuring,
 * because each reads the views or pagebox the earlier step sets.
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
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/** Customized ViewGroup for displaying the contents, tiled, with padding between the tiles, of grid pagebox. */
public class PageboxGrid extends ViewGroup implements PageboxView {
    FeedItem item;

    /**
     * Tiles in pagebox item order; measure and layout index this list rather than the child list,
     * so the header never enters the grid arithmetic.
     */
    List<View> tiles = new ArrayList<View>(10);
    private final int tileWidth;
    private int tileHeight;
    private final int spacing;

    private View headerView;

    private FLLabelTextView titleView;
    private int columns; // calculated at measure time
    private int rows; // calculated at measure time
    SidebarGroup pagebox;
    private SidebarGroup$RenderHints renderHints;

    public PageboxGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nominal tile size and gap; onMeasure uses them only to decide how many columns and rows
        // fit, then stretches tiles to fill the space exactly.
        tileWidth = getResources().getDimensionPixelSize(R.dimen.pagebox_grid_tile_width);
        tileHeight = getResources().getDimensionPixelSize(R.dimen.pagebox_grid_tile_height);
        spacing = getResources().getDimensionPixelSize(R.dimen.pagebox_grid_spacing);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.pagebox_header);
        titleView = (FLLabelTextView) findViewById(R.id.title);
    }

    /** Stores the feed item for this view. */
    @Override
    public final void setItem(Section section, FeedItem item) {
        this.item = item;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    /** Set the pagebox corresponding to this view and update the view's content. */
    @Override
    public void setPagebox(SidebarGroup pagebox) {
        this.pagebox = pagebox;
        // Cached so onMeasure can test isPrimary when deciding whether the header takes space.
        renderHints = this.pagebox.getPrimaryHints();

        titleView.setText(this.pagebox.id);

        for (FeedItem item : this.pagebox.items) {
            item.sourceType = "pageboxGrid";
            View tile = View.inflate(getContext(), R.layout.pagebox_grid_tile, null);
            FLStaticTextView titleTextView = (FLStaticTextView) tile
                    .findViewById(R.id.title);
            FLImageView imageView = (FLImageView) tile
                    .findViewById(R.id.pagebox_grid_item_image);
            titleTextView.setText(item.title);
            imageView.setImage(item.getImage());
            // The item is kept as the tile's tag so code holding only the tile view can get back
            // to its feed item.
            tile.setTag(item);
            if (item.hasBadge) {
                View adBadgeView = tile.findViewById(R.id.pagebox_grid_ad_badge);
                adBadgeView.setVisibility(VISIBLE);
            }
            tiles.add(tile);
            addView(tile);
        }

        this.pagebox.loadItemImages(new PageboxGridImageObserver(this));
    }

    // View overrides //////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        width -= getPaddingLeft() + getPaddingRight();
        int availableHeight = height;
        availableHeight -= getPaddingTop() + getPaddingBottom();

        if ((pagebox.id != null && pagebox.id.length() > 0) || renderHints.isPrimary) { // pagebox has a nonempty title -- or is primary pagebox
            // measure header
            headerView.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The gap under the header is reserved too, so rows are computed only from what
            // remains.
            availableHeight -= headerView.getMeasuredHeight() + spacing;
        }

        // Example: 500 px of content width, tile width 150 and spacing 10 give 500 / 160 = 3
        // columns; removing the two gaps leaves 480, so each tile is 160 px wide. Math.max keeps
        // at least one column and one row when less than a tile fits.
        columns = Math.max(1, width / (tileWidth + spacing));
        rows = Math.max(1, availableHeight / (tileHeight + spacing));

        width = width - (columns - 1) * spacing;
        int tileActualWidth = width / (columns);
        // Example: 400 px left, tile height 120 and spacing 10 give 400 / 130 = 3 rows, each (400
        // - 20) / 3 = 126 px tall.
        int tileActualHeight = (availableHeight - (rows - 1) * spacing) / (rows);

        int childWidthSpec = MeasureSpec.makeMeasureSpec(tileActualWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(tileActualHeight, MeasureSpec.EXACTLY);

        // Tiles are measured a row at a time; after each full row its height plus spacing is taken
        // off, and measuring stops once less than one tile height remains. In the 400 px example
        // the remainders are 264, 128 and -8, so 9 tiles are measured and later ones are not
        // measured in this pass.
        boolean done = false;
        for (int i = 0; i < tiles.size() && !done; i++) {
            View child = tiles.get(i);
            child.measure(childWidthSpec, childHeightSpec);
            if ((i + 1) % columns == 0) {
                availableHeight -= (tileActualHeight + spacing);
                done = availableHeight < tileActualHeight;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int i = 0;
        // The header normally has a measured height only when onMeasure measured it, that is for a
        // titled or primary pagebox.
        if (headerView.getMeasuredHeight() != 0) {
            headerView.layout(x, y, x + headerView.getMeasuredWidth(), y + headerView.getMeasuredHeight());
            y += headerView.getMeasuredHeight();
        }
        // i is advanced before the test, so it counts tiles already placed; after every columns-th
        // tile the next row starts one tile height plus spacing lower, back at the left padding.
        while (i < tiles.size()) {
            View child = tiles.get(i++);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            // Should the next tile go on a new line?
            if (i % columns == 0) {
                y = y + child.getMeasuredHeight() + spacing;
                x = getPaddingLeft();
            } else {
                x = x + child.getMeasuredWidth() + spacing;
            }
        }
    }

}
