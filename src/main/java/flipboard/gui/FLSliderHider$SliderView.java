/*
 * Callback for views that receive list-view scroll events carrying child tops.
 */
package flipboard.gui;

public abstract interface FLSliderHider$SliderView {
	public abstract void onScroll(FLSliderHider$OnListViewScrollEvent evt);
}
