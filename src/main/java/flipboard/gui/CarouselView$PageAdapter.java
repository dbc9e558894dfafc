/*
 * Wraps a carousel adapter for a ViewPager. instantiateItem asks the adapter for a page view,
 * reusing a pooled view of the same view type, and destroyItem returns the removed view to that
 * pool. Each view is tagged with its type when it is created, which is how destroyItem finds the
 * right pool.
 */
package flipboard.gui;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.section.scrolling.component.CarouselComponent$CarouselAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a carousel adapter's page views into the pager, keeping views that left the pager to be
 * reused for pages of the same type.
 */
class CarouselView$PageAdapter extends PagerAdapter {
    final CarouselComponent$CarouselAdapter adapter;
    private final SparseArray<List<View>> recycled = new SparseArray<List<View>>();

    CarouselView$PageAdapter(CarouselComponent$CarouselAdapter adapter) {
        this.adapter = adapter;
        // Registered once here; the observer is what makes item changes reach the pager.
        adapter.registerDataSetObserver(new CarouselView$PageAdapter$1(this));
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int type = adapter.getItemViewType(position);
        List<View> views = recycled.get(type);
        // Takes the last pooled view of this type, or null so that the adapter creates a new one.
        View convertView = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
        View view = adapter.getView(position, convertView, container);
        view.setTag(flipboard.app.R.id.carousel_view_type, type);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Relies on the tag set in instantiateItem to pick the pool.
        int type = (Integer) view.getTag(flipboard.app.R.id.carousel_view_type);
        List<View> views = recycled.get(type);
        if (views == null) {
            views = new ArrayList<View>();
            recycled.put(type, views);
        }
        views.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** After the items changed every page is made again. */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged, which refills the pools.
        return POSITION_NONE;
    }
}
