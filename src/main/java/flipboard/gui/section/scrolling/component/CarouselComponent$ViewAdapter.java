/*
 * Supplies page views for a carousel; getView may receive a convertView of the type
 * getItemViewType gave, to reuse instead of building anew.
 */
package flipboard.gui.section.scrolling.component;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the views of a carousel's pages. Views of the same type are handed back for reuse.
 */
public interface CarouselComponent$ViewAdapter<T> {
    int getItemViewType(int position);

    View getView(T item, int position, View convertView, ViewGroup parent);
}
