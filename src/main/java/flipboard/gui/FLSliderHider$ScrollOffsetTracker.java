/*
 * Per-list state for the hider: the accumulated scroll offset and the child tops from the last
 * event.
 */
package flipboard.gui;

import android.util.SparseIntArray;

class FLSliderHider$ScrollOffsetTracker {
	final FLSliderHider owner;

	int scrollOffset;
	SparseIntArray previousOffsets; // Keep track of top offsets

	FLSliderHider$ScrollOffsetTracker(FLSliderHider owner) {
		this.owner = owner;
		scrollOffset = 0;
	}
}
