/*
 * Backs a ListView with a single list of SearchResultItem and sorts each row into one of four view
 * types by substrings of its name. Every mutator changes the list and then calls
 * notifyDataSetChanged so the list redraws. indexOfCategory finds where a category's block ends;
 * the block runs from the category's header to its see-more row.
 */
package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.objs.SearchResultItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The rows of a search: category headers, results, the expand row of a collapsed group, see-more
 * rows and the loading row. A row's kind is read from its name. FLSearchView edits items
 * directly and then calls notifyDataSetChanged.
 */
public class SearchListAdapter extends BaseAdapter {
    /**
     * These ids also serve as the recycling buckets, so they must stay within 0 to
     * getViewTypeCount() - 1.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_RESULT = 1;
    static final int TYPE_MORE = 2;
    static final int TYPE_LOADING = 3;

    final FlipboardActivity activity;
    /**
     * The list is public and mutable; any code that changes it directly must call
     * notifyDataSetChanged itself.
     */
    public final List<SearchResultItem> items = new ArrayList<SearchResultItem>();

    public SearchListAdapter(FlipboardActivity activity) {
        this.activity = activity;
    }

    public final void addItem(SearchResultItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public final void insertItem(int position, SearchResultItem item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    /** Returns the index the item had, or -1 when it was not in the list. */
    public final int removeItem(SearchResultItem item) {
        // indexOf matches by equals, so only the first equal row is removed. When the item is
        // absent, nothing is redrawn.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyDataSetChanged();
        }
        return index;
    }

    public final void removeItemAt(int position) {
        // A position out of range is ignored rather than thrown.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public final void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Sorts the rows from offset to the end; the rows before offset keep their place. */
    @SuppressWarnings("unchecked")
    public final void sortFrom(Comparator comparator, int offset) {
        if (offset < items.size()) {
            // The sublist is a view of the backing list, so sorting it reorders the backing list
            // in place. A negative offset sorts from the start. An offset at or past the end
            // changes nothing and skips the redraw.
            Collections.sort(items.subList(Math.max(offset, 0), items.size()), comparator);
            notifyDataSetChanged();
        }
    }

    /**
     * The index of the last row of a category, the one just before its see-more row: the category
     * is found by the header that carries its id. -1 when there is no such header or see-more row.
     */
    public final int indexOfCategory(String categoryId) {
        if (categoryId == null) {
            return -1;
        }
        // Only a header can start a category, and the first header with a matching sectionId wins.
        for (int i = 0; i < items.size(); i++) {
            SearchResultItem header = items.get(i);
            if (isHeader(header) && categoryId.equals(header.sectionId)) {
                for (int j = i + 1; j < items.size(); j++) {
                    SearchResultItem row = items.get(j);
                    // Reaching the next header before any see-more row means the category has
                    // none.
                    if (isHeader(row)) {
                        return -1;
                    }
                    if (row.name != null && row.name.contains(SearchResultItem.seeMoreType)) {
                        // Example: a header at 4, results at 5 and 6 and a see-more row at 7
                        // return 6. A see-more row directly after the header returns the header's
                        // own index.
                        return j - 1;
                    }
                }
                return -1;
            }
        }
        return -1;
    }

    static boolean isHeader(SearchResultItem item) {
        // Either header kind, top or sub, starts a category.
        return item.name != null && (item.name.contains(SearchResultItem.headerTopType) || item.name.contains(SearchResultItem.headerSubType));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ids are the positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        SearchResultItem item = items.get(position);
        // A null name becomes an empty string so the contains checks below do not throw.
        String name = item.name != null ? item.name : "";
        // The order of the checks matters: a name that matches a header type counts as a header
        // even if it also matches a see-more or loading type.
        if (isHeader(item)) {
            return TYPE_HEADER;
        } else if (name.contains(SearchResultItem.seeMoreType) || name.contains(SearchResultItem.collapsedItemType)) {
            return TYPE_MORE;
        } else if (name.contains(SearchResultItem.loadingType)) {
            return TYPE_LOADING;
        }
        return TYPE_RESULT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers and the loading row cannot be tapped or selected.
        int type = getItemViewType(position);
        return type == TYPE_RESULT || type == TYPE_MORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultItem item = items.get(position);
        switch (getItemViewType(position)) {
            case TYPE_HEADER: {
                // The list hands back a recycled view only from the same view type, so this cast
                // matches the layout inflated for that type.
                TextView header = (TextView) (convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.context_drawer_list_item_separator, parent, false));
                header.setText(item.title);
                return header;
            }
            case TYPE_MORE: {
                TextView more = (TextView) (convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.search_more_row, parent, false));
                // Only a see-more row that has a title names it, as the see-more text, a space,
                // then the title. Collapsed rows and untitled rows show the see-more text alone.
                more.setText(item.name.contains(SearchResultItem.seeMoreType) && item.title != null
                        ? activity.getString(R.string.search_see_more) + " " + item.title
                        : activity.getString(R.string.search_see_more));
                return more;
            }
            case TYPE_LOADING:
                return convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.search_loading_row, parent, false);
            default: {
                View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.search_result_row, parent, false);
                ((TextView) row.findViewById(R.id.title)).setText(item.title);
                // The summary is preferred over the description; when both are null, the subtitle
                // line is hidden.
                String subtitle = item.summary != null ? item.summary : item.description;
                TextView subtitleView = (TextView) row.findViewById(R.id.subtitle);
                subtitleView.setText(subtitle);
                subtitleView.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);
                FLImageView image = (FLImageView) row.findViewById(R.id.image);
                // The image is reset first so a recycled row does not keep the previous result's
                // image when this result has none.
                image.reset();
                if (item.imageUrl != null) {
                    image.setImage(item.imageUrl);
                }
                return row;
            }
        }
    }
}
