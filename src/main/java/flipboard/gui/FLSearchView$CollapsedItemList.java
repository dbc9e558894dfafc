/*
 * Stands in, as one list row, for the hidden rows of one search section.
 * FLSearchView.addSearchResult moves a section's surplus rows into collapsedItems and keeps this
 * row among visibleItems. expand() later puts those rows back into the view's adapter in this
 * row's place.
 */
package flipboard.gui;

import flipboard.objs.SearchResultItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FLSearchView$CollapsedItemList extends SearchResultItem implements Comparable {
    final FLSearchView searchView;

    List<SearchResultItem> collapsedItems = new ArrayList<SearchResultItem>();

    List<SearchResultItem> visibleItems = new ArrayList<SearchResultItem>();

    boolean collapsed;

    /**
     * Higher weight sorts first; equal weights fall back to sectionId order.
     */
    @Override
    public int compareTo(Object another) {
        SearchResultItem item = (SearchResultItem) another;
        if (weight > item.weight) {
            return -1;
        } else if (weight < item.weight) {
            return 1;
        }

        // same weight, sort by sectionId
        return sectionId.compareTo(item.sectionId);
    }

    public FLSearchView$CollapsedItemList(FLSearchView view, String sectionId, float weight, float score) {
        super();
        searchView = view;
        this.sectionId = sectionId;
        this.weight = weight;
        this.score = score;
        collapsed = true;
        name = SearchResultItem.collapsedItemType;
    }

    /**
     * Runs once, since later calls find collapsed false. Hidden rows are sorted by the view's
     * comparator, then inserted from the removed row's index: a row at 7 with two hidden rows
     * yields rows at 7 and 8.
     */
    public final void expand() {
        if (collapsed) {
            collapsed = false;
            visibleItems.remove(this);
            int idx = searchView.searchAdapter.removeItem(this);
            Collections.sort(collapsedItems, searchView);
            for (SearchResultItem item : collapsedItems) {
                visibleItems.add(item);
                searchView.searchAdapter.insertItem(idx++, item);
            }
            collapsedItems.clear();
            Collections.sort(visibleItems, searchView);
        }
    }
}
