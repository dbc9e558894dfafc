/*
 * Idle check: when the flip view exists, isn't flipping and sits on the last group's page, it
 * marks that page's items read in the background, using a snapshot copy of the groups.
 */
package flipboard.gui.section;

import flipboard.service.FlipboardManager;

import java.util.ArrayList;

class SectionFragment$16 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$16(SectionFragment sectionFragment) {
        fragment = sectionFragment;
    }

    @Override
    public void run() {
        if (fragment.flipViews != null && !fragment.flipViews.isFlipping()) {
            int currentViewIndex = fragment.flipViews.getCurrentViewIndex();
            // Example: with 8 groups only index 7 qualifies.
            if (currentViewIndex == fragment.groups.size() - 1) {
                ArrayList groupsCopy = new ArrayList(fragment.groups);
                FlipboardManager.instance.runInBackground("SectionFragment:notify:FLIPS:IDLE", new SectionFragment$16$1(this, currentViewIndex, groupsCopy));
                return;
            }
        }
    }
}
