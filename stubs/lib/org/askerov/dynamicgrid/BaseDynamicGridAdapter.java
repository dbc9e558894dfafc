/*
 * Stand-in for the adapter of the org.askerov.dynamicgrid library (not served by the registry),
 * written here from the app's callers only: a list-backed adapter that DynamicGridView reorders.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Object> items = new ArrayList<Object>();

    protected BaseDynamicGridAdapter(Context context) {
        this.context = context;
    }

    protected BaseDynamicGridAdapter(Context context, List<?> items) {
        this.context = context;
        this.items.addAll(items);
    }

    public Context getContext() {
        return context;
    }

    /** Replaces every item. */
    public void set(List<?> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void add(Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(int position, Object item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return items;
    }

    /** Moves the item at originalPosition to newPosition, shifting the ones between. */
    public void reorderItems(int originalPosition, int newPosition) {
        if (originalPosition != newPosition && originalPosition >= 0 && originalPosition < items.size()
                && newPosition >= 0 && newPosition < items.size()) {
            items.add(newPosition, items.remove(originalPosition));
            notifyDataSetChanged();
        }
    }

    /** Whether the item at this position may be dragged to or over; every position may by default. */
    public boolean canReorder(int position) {
        return true;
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
        // In this stub the id is just the position, so an item's id changes each time reorderItems
        // moves it, unlike the library's adapter, which gives each item an id that stays the same
        // wherever it moves.
        return position;
    }
}
