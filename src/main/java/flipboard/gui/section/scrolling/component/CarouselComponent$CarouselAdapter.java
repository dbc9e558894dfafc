/*
 * Holds a carousel's items and builds their page views by handing each item, with its position, to
 * a ViewAdapter. Observers registered here learn of changes only through dataSetObservable, since
 * items is changed directly by callers.
 */
package flipboard.gui.section.scrolling.component;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a carousel and the views of their pages. The carousel view listens to
 * dataSetObservable to redo its pages when the items change.
 */
public class CarouselComponent$CarouselAdapter {
    /**
     * Positions given to getItem and getView index this list, so a position outside it throws.
     */
    public final List<Object> items = new ArrayList<Object>();
    public final DataSetObservable dataSetObservable = new DataSetObservable();
    public final CarouselComponent<?> component;
    final CarouselComponent$ViewAdapter viewAdapter;

    CarouselComponent$CarouselAdapter(CarouselComponent<?> component, CarouselComponent$ViewAdapter viewAdapter) {
        this.component = component;
        this.viewAdapter = viewAdapter;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public int getItemViewType(int position) {
        // The type is chosen by position alone, and views of one type are handed back for reuse on
        // other pages of that type.
        return viewAdapter.getItemViewType(position);
    }

    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items are stored as Object and passed unchecked, so the view adapter must accept
        // whatever type the carousel put in items.
        return viewAdapter.getView(items.get(position), position, convertView, parent);
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }
}
