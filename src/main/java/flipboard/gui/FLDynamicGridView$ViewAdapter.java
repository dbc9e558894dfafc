package flipboard.gui;

import android.view.View;

/** Provides the item views for a FLDynamicGridView */
public interface FLDynamicGridView$ViewAdapter {

    void onItemClick(Object item);

    View getView(Object item, View convertView);

    /**
     * Must not return the header or filler view types used by the grid adapter.
     */
    int getItemViewType(Object item);
}
