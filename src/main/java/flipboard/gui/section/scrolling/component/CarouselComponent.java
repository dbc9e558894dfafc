/*
 * Connects a CarouselView to an adapter over a list of items, and reports the selected page's item
 * to an optional listener. setItems replaces the adapter's list, notifies its data observers and
 * resizes the page indicator to the new count. It then reports page 0 as selected, because
 * replacing the data does not itself go through a page change.
 */
package flipboard.gui.section.scrolling.component;

import android.support.v4.view.ViewPager;

import flipboard.gui.CarouselView;

import java.util.List;

public class CarouselComponent<T> implements ViewPager.OnPageChangeListener {
	public final CarouselView carouselView;
	public final CarouselComponent$CarouselAdapter adapter;
	/**
	 * May stay null. Every callback checks it before using it.
	 */
	public CarouselComponent$OnPageSelectedListener<T> pageSelectedListener;

	public CarouselComponent(CarouselView carouselView, CarouselComponent$ViewAdapter<T> viewAdapter) {
		this.carouselView = carouselView;

		adapter = new CarouselComponent$CarouselAdapter(this, viewAdapter);
		carouselView.setAdapter(adapter);

		carouselView.setOnPageChangedListener(this);
	}

	public final void setItems(List<T> items) {
		adapter.items.clear();
		adapter.items.addAll(items);
		adapter.dataSetObservable.notifyChanged();
		// The indicator count is read back from the adapter after the list swap, so it matches the
		// new items.
		adapter.component.carouselView.setIndicatorCount(adapter.getCount());
		// With no listener, or with an empty list, this report does nothing.
		onPageSelected(0);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageSelectedListener != null && adapter.getCount() > 0) {
			adapter.getItem(position);
		}
	}

	@Override
	public final void onPageSelected(int position) {
		// The count check keeps an empty carousel from asking the adapter for a position it does
		// not have.
		if (pageSelectedListener != null && adapter.getCount() > 0) {
			T item = (T) adapter.getItem(position);
			pageSelectedListener.bindItem(position, item);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// ignore
	}
}
