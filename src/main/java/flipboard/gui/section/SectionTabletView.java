/*
 * Adds item lookups to the flip view: collectItemsInRange walks the pages in an index range, and
 * collectItems recurses through each page's view tree to gather TabletItem views in depth-first
 * order.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.item.TabletItem;

import java.util.List;

/**
 * The flip view of a SectionFragment, with the lookups the fragment makes over its pages.
 */
public class SectionTabletView extends FlipTransitionViews {
    final SectionFragment fragment;

    public SectionTabletView(Context context, SectionFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    /** Adds every item view found in view, itself included, in layout order. */
    public static void collectItems(View view, List<TabletItem> items) {
        // An item view is added whole and its children are not searched, so an item nested inside
        // another item is not collected.
        if (view instanceof TabletItem) {
            items.add((TabletItem) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectItems(group.getChildAt(i), items);
            }
        }
    }

    /** The item views of pages from to to, both included, that exist. */
    public void collectItemsInRange(int from, int to, List<TabletItem> items) {
        // The range is clipped to existing pages: with 5 pages, 3 to 10 visits pages 3 and 4 only,
        // and a from past the last page visits none.
        int last = Math.min(to, getNumberOfPages() - 1);
        for (int i = Math.max(0, from); i <= last; i++) {
            View page = getPageAt(i);
            if (page != null) {
                collectItems(page, items);
            }
        }
    }

    /** The asked-for pages came, or none will: a flip past the end may ask again. */
    public void resetLoadingState() {
        waitingForMore = false;
    }
}
