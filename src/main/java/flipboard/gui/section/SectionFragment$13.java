/*
 * Post-flip work: loads more pages when the reader nears the end, reports ad impressions and
 * retries ad insertion, and marks the page just left as read in the background.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;

class SectionFragment$13 implements Runnable {
    final int remainingFlips;
    final int pageIndex;
    final FlipTransitionBase$Direction direction;
    final SectionFragment fragment;

    SectionFragment$13(SectionFragment sectionFragment, int remainingFlips, int pageIndex, FlipTransitionBase$Direction direction) {
        fragment = sectionFragment;
        this.remainingFlips = remainingFlips;
        this.pageIndex = pageIndex;
        this.direction = direction;
    }

    @Override
    public void run() {
        // Within five pages of the last group more pages are appended; for example, index 15 of 20
        // groups qualifies because 15 >= 20 - 5.
        if (fragment.getView() != null && fragment.getFlipViews().getCurrentViewIndex() >= fragment.groups.size() - 5) {
            fragment.addPages(false, true);
        }
        if (fragment.adManager != null) {
            // Impressions are reported only for the last of a run of flips, that is, when
            // remainingFlips is at most 1.
            if (remainingFlips <= 1) {
                fragment.notifyAdImpressions(pageIndex);
            }
            fragment.flipboardManager.runOnMainThread(new SectionFragment$13$1(this));
        }
        if (fragment.markLastPageRead) {
            // the page that was left is one step behind the flip direction
            int leftIndex = fragment.currentViewIndex;
            if (direction != FlipTransitionBase$Direction.NEXT) {
                leftIndex++;
            } else {
                leftIndex--;
            }
            // The background task gets a copy, so later changes to the groups list on the main
            // thread don't change the list it reads.
            ArrayList groupsCopy = new ArrayList(fragment.groups);
            FlipboardManager.instance.runInBackground("SectionFragment:notify:doMarkAsReadOnFlip", new SectionFragment$13$2(this, leftIndex, groupsCopy));
        }
    }
}
