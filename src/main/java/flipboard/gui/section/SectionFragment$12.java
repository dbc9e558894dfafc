/*
 * Pre-draw listener that logs the time from startTime to the first draw as the section_open
 * duration, then unregisters itself so this is logged once; returning true lets the draw go ahead.
 */
package flipboard.gui.section;

import android.view.ViewTreeObserver;

import flipboard.io.UsageEvent;

class SectionFragment$12 implements ViewTreeObserver.OnPreDrawListener {
    final long startTime;
    final SectionFragment fragment;

    SectionFragment$12(SectionFragment sectionFragment, long startTime) {
        fragment = sectionFragment;
        this.startTime = startTime;
    }

    @Override
    public boolean onPreDraw() {
        UsageEvent.logDuration("section_open", System.currentTimeMillis() - this.startTime);
        this.fragment.flipViews.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
