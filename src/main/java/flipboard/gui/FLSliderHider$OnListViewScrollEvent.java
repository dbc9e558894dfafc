/*
 * Records the top pixel of each visible child of a list view, keyed by its index plus top, along
 * with the view's hash code.
 */
package flipboard.gui;

import android.util.SparseIntArray;
import android.widget.AbsListView;

public class FLSliderHider$OnListViewScrollEvent {
	final int viewHash;
	final SparseIntArray childTops;

	public FLSliderHider$OnListViewScrollEvent(AbsListView view, int top, int count) {
		viewHash = view.hashCode();
		childTops = new SparseIntArray(count);
		for (int i = 0; i < count; i++) {
			childTops.put(i + top, view.getChildAt(i).getTop());
		}
	}
}
