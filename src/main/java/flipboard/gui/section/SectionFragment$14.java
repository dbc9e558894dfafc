/*
 * Runs as a flip is about to complete. It syncs the fragment's current index from the flip view,
 * updates the scrubber's position and visibility, and tells the ad manager about the new page in
 * the background.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.gui.flipping.FlipTransitionViews;

class SectionFragment$14 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$14(SectionFragment sectionFragment) {
        fragment = sectionFragment;
    }

    @Override
    public void run() {
        FlipTransitionViews flipViews = fragment.getFlipViews();
        if (flipViews != null) {
            fragment.setCurrentViewIndex(flipViews.getCurrentViewIndex());
            if (fragment.scrubber != null) {
                fragment.scrubber.setPosition(fragment.currentViewIndex);
                // The scrubber is made invisible but keeps its space on ad pages, is removed from
                // layout on section pages showing an overlay, and is shown otherwise.
                if (flipViews.getPageAt(fragment.currentViewIndex) instanceof SectionAdPage) {
                    fragment.scrubber.setVisibility(View.INVISIBLE);
                } else if (flipViews.getPageAt(flipViews.getCurrentViewIndex()) instanceof SectionPage) {
                    if (((SectionPage) flipViews.getPageAt(flipViews.getCurrentViewIndex())).overlayView != null) {
                        fragment.scrubber.setVisibility(View.GONE);
                    } else {
                        fragment.scrubber.setVisibility(View.VISIBLE);
                    }
                } else {
                    fragment.scrubber.setVisibility(View.VISIBLE);
                }
            }
            if (fragment.adManager != null) {
                // The index is read here, before posting, so the background task reports the page
                // that was current at this moment.
                int i = fragment.currentViewIndex;
                fragment.flipboardManager.runInBackground("SectionFragment:notify:FLIP_WILL_COMPLETE", new SectionFragment$14$1(this, i));
            }
        }
    }
}
