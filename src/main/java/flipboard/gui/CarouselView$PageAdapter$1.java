/*
 * Observer registered on the carousel adapter that relays each change to the pager adapter, whose
 * notifyDataSetChanged then rebuilds every page.
 */
package flipboard.gui;

import android.database.DataSetObserver;

/**
 * Redoes the pager's pages when the carousel's items change.
 */
class CarouselView$PageAdapter$1 extends DataSetObserver {
    final CarouselView$PageAdapter pageAdapter;

    CarouselView$PageAdapter$1(CarouselView$PageAdapter pageAdapter) {
        this.pageAdapter = pageAdapter;
    }

    @Override
    public void onChanged() {
        pageAdapter.notifyDataSetChanged();
    }
}
