/*
 * Feeds a list of FeedItems to the carousel's horizontal list. getView inflates or reuses a
 * MagazineCarouselListItem cell, fills it from the item at that position and attaches a fresh
 * click listener that opens that item's section. The list reference is held as passed, not copied.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.R;
import flipboard.objs.FeedItem;

import java.util.List;

class MagazineCarouselItem$HorizontalListAdapter extends BaseAdapter {

    /**
     * Its context is used to open a section when a cell is clicked.
     */
    final MagazineCarouselItem carouselItem;

    /**
     * A list of data used to populate the list.
     */
    List<FeedItem> items;

    /**
     * Provides the views to use in the carousel.
     */
    LayoutInflater inflater;

    public MagazineCarouselItem$HorizontalListAdapter(MagazineCarouselItem carouselItem, Context context, List items) {
        super();
        this.carouselItem = carouselItem;

        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return getFeedItem(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    private FeedItem getFeedItem(int position) {
        return this.items.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled cell is offered; the layout's root must be a
        // MagazineCarouselListItem, or the cast below fails.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.magazine_carousel_item_list_item, parent, false);
        }
        final FeedItem item = getFeedItem(position);
        ((MagazineCarouselListItem) convertView).setItem(item);
        // Replaces any listener left from the cell's previous position, so a recycled cell opens
        // the item it now shows.
        convertView.setOnClickListener(new MagazineCarouselItem$HorizontalListAdapter$1(this, item));
        return convertView;
    }

}
