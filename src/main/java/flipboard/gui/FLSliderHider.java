/*
 * Turns list-view scroll events into a clamped offset and passes it to registered sliders as a
 * fraction of the range from minOffset to maxOffset. onListViewScroll keeps one tracker per view
 * hash and derives a scroll offset from the first item's top, or from how far a still-visible item
 * moved. It hands old and new offsets to updateSliders. Linear sliders follow the clamped offset
 * itself, while differential sliders add up its changes. Events are ignored until start has been
 * called.
 */
package flipboard.gui;

import android.util.SparseIntArray;

import flipboard.util.JavaUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FLSliderHider {
    private float minOffset;
    private float maxOffset;
    private float offset;
    private float position;
    private final Map<Integer, FLSliderHider$ScrollOffsetTracker> trackers = new HashMap<Integer, FLSliderHider$ScrollOffsetTracker>();
    private Set<FLSliderHider$Slider> differentialSliders = new HashSet<FLSliderHider$Slider>();
    private Set<FLSliderHider$Slider> linearSliders = new HashSet<FLSliderHider$Slider>();
    public float threshold = 0;
    private boolean active = false;
    private int activeListId = -1;

    /**
     * Each slider goes into one set chosen by its tracking type; adding the same slider again
     * leaves the set unchanged.
     */
    public final void addSlider(FLSliderHider$Slider slider) {
        if (slider.trackingType == FLSliderHider$ScrollTrackingType.DIFFERENTIAL)
            differentialSliders.add(slider);
        else
            linearSliders.add(slider);
    }

    /**
     * The range runs from 0 to -sliderOffset, so a list scrolled up by sliderOffset pixels maps to
     * fraction 1.
     */
    public final void start(float sliderOffset) {
        this.minOffset = 0;
        this.maxOffset = -sliderOffset;
        this.active = true;
    }

    public final void onListViewScroll(FLSliderHider$OnListViewScrollEvent evt) {
        final int viewHash = evt.viewHash;
        final SparseIntArray childTops = evt.childTops;
        if (active) {
            // Lists are told apart by view hash; the first event from a new list creates a tracker
            // at offset 0 with no previous tops.
            FLSliderHider$ScrollOffsetTracker tracker = trackers.get(viewHash);
            if (tracker == null) {
                tracker = new FLSliderHider$ScrollOffsetTracker(this);
                trackers.put(viewHash, tracker);
            }
            final float oldOffset = tracker.scrollOffset;
            final SparseIntArray oldChildTops = tracker.previousOffsets;
            // The new tops replace the stored ones here, and oldChildTops keeps the previous
            // snapshot for the comparison below.
            tracker.previousOffsets = childTops;

            // Key 0 is the first list item; MIN_VALUE marks it as not currently visible.
            final int top = tracker.previousOffsets.get(0, Integer.MIN_VALUE);
            if (top != Integer.MIN_VALUE)
                // The first item of the list view is visible. We can just set the scroll offset
                // to its top.
                tracker.scrollOffset = top;
            else {
                // Otherwise use the first old key still present and add how far that item moved,
                // e.g. old top 40 and new top 10 shift the offset by -30; with no previous
                // snapshot or no shared item the offset stays as it was.
                int i = 0;
                int key;
                if (oldChildTops != null) {
                    while (i < oldChildTops.size()) {
                        key = oldChildTops.keyAt(i);
                        final int oldTop = oldChildTops.get(key);
                        final int newTop = tracker.previousOffsets.get(key, Integer.MIN_VALUE);
                        if (newTop != Integer.MIN_VALUE) {
                            // At least one key from the old child tops appears in the current list of
                            // tops, so we know where that item "was" and "is", and how much it
                            // has moved. We can simply add that to the old value of scroll offset.
                            tracker.scrollOffset += newTop - oldTop;
                            break;
                        }
                        i++;
                    }
                }
            }
            final float newOffset = tracker.scrollOffset;
            // With a threshold, offsets at or above -threshold count as 0 and lower ones are moved
            // up by threshold, e.g. threshold 20 and offset -50 give -30, so sliders only move
            // once the list has scrolled past threshold pixels.
            if (threshold == 0)
                updateSliders(viewHash, oldOffset, newOffset);
            else
                updateSliders(viewHash, oldOffset < -threshold ? oldOffset + threshold : 0, newOffset < -threshold ? newOffset + threshold : 0);
        }
    }

    /**
     * Update sliders.
     */
    private void updateSliders(final int viewHash, final float oldOffset, final float newOffset) {
        // Linear sliders take the offset clamped to the range, but only when that position changed
        // and activeListId is -1 or matches this view.
        final float oldPosition = position;
        final float newPosition = JavaUtil.clamp(newOffset, minOffset, maxOffset);
        if ((activeListId == -1 || activeListId == viewHash) && newPosition != oldPosition) {
            position = newPosition;
            // E.g. minOffset 0, maxOffset -100 and position -25 give a fraction of 0.25.
            final float percent = (position - minOffset) / (maxOffset - minOffset);
            for (FLSliderHider$Slider slider : linearSliders)
                slider.setPosition(percent);
        }

        // Differential sliders add the change between old and new offset to one shared clamped
        // offset, so they react to movement from any list rather than to its absolute position.
        final float oldDifferentialOffset = offset;
        offset = JavaUtil.clamp(oldDifferentialOffset + (newOffset - oldOffset), minOffset, maxOffset);
        if (offset != oldDifferentialOffset) {
            final float percent = (offset - minOffset) / (maxOffset - minOffset);
            for (FLSliderHider$Slider slider : differentialSliders)
                slider.setPosition(percent);
        }
    }
}
