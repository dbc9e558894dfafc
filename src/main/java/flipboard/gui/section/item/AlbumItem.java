/*
 * setItem picks a template for the album, makes sure enough FLImageView children exist and shows
 * one picture per template area, hiding the rest. Measuring and layout then place each visible
 * child in its template area, scaled from fractions to the view's size and inset by a gap; without
 * a template the single picture fills the view. Children are never removed, so views added for a
 * bigger album stay as hidden extras.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.item.TabletItem;
import flipboard.objs.FeedItem;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.service.Section;

import java.util.List;

/**
 * An album on a page of its own: its pictures laid out like the items of a page, on the page
 * template with the most areas that the album can fill (at most six).
 */
public class AlbumItem extends ViewGroup implements TabletItem {
    static final int MAX_PICTURES = 6;
    private FeedItem item;
    private SectionPageTemplate albumTemplate;

    public AlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        // The count is capped at six, and a missing children list counts as none.
        int count = Math.min(MAX_PICTURES, item.children == null ? 0 : item.children.size());
        albumTemplate = null;
        for (SectionPageTemplate template : FlipboardApplication.instance.pageTemplates) {
            int max = template.getMaxItems();
            // Special templates are skipped and the one with the most areas not above count wins:
            // with 5 pictures and templates of 2, 3 and 6 areas, the 3-area one, so two pictures
            // go unshown.
            if (!template.isSpecial && max <= count && (albumTemplate == null || max > albumTemplate.getMaxItems())) {
                albumTemplate = template;
            }
        }
        // With no fitting template one picture is shown, or none for an empty album, and bounds
        // then gives it the whole view.
        int pictures = albumTemplate == null ? Math.min(1, count) : albumTemplate.getMaxItems();
        // The first picture view comes from the layout; the others are added as needed.
        while (getChildCount() < pictures) {
            // Every child is cast to FLImageView below, so only such views may be added here or
            // placed in the layout.
            addView(new FLImageView(getContext()));
        }
        for (int i = 0; i < getChildCount(); i++) {
            FLImageView image = (FLImageView) getChildAt(i);
            if (i < pictures) {
                image.setVisibility(VISIBLE);
                // The i-th picture goes in the i-th template area, which bounds looks up by the
                // same index.
                image.setImage(item.children.get(i).getImage());
            } else {
                image.setVisibility(GONE);
            }
        }
        requestLayout();
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    /** The template the pictures are laid out on; null before the item is set. */
    public SectionPageTemplate getAlbumTemplate() {
        return albumTemplate;
    }

    private int[] bounds(int i, int width, int height) {
        if (albumTemplate == null) {
            return new int[] {0, 0, width, height};
        }
        // Anything but landscape, an undefined orientation included, uses the portrait areas.
        boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        List<SectionPageTemplate$Area> areas = albumTemplate.getAreas(portrait);
        SectionPageTemplate$Area area = areas.get(i);
        // A quarter of the page margin on each side, so two neighbouring pictures end half a
        // margin apart.
        int gap = getResources().getDimensionPixelSize(R.dimen.page_margin) / 4;
        int l = Math.round(area.getX(portrait) * width);
        int t = Math.round(area.getY(portrait) * height);
        // Area fractions scale to pixels: an area at x 0.5 with width 0.5 in a 1000-wide view and
        // a gap of 4 runs from 504 to 996.
        return new int[] {l + gap, t + gap, l + Math.round(area.getWidth(portrait) * width) - gap, t + Math.round(area.getHeight(portrait) * height) - gap};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The album takes all the size offered whatever the spec modes, and each picture is
        // measured exactly to its area, with sizes made negative by the gap raised to 0.
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int[] b = bounds(i, width, height);
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, b[2] - b[0]), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, b[3] - b[1]), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Bounds are worked out again from the laid-out size, so they match measuring when
                // both get the same width and height.
                int[] bounds = bounds(i, r - l, b - t);
                child.layout(bounds[0], bounds[1], bounds[2], bounds[3]);
            }
        }
    }
}
