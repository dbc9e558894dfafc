/*
 * Background task that marks the items visible at the given page index as read, working on the
 * groups list it was given rather than on the fragment's live list.
 */
package flipboard.gui.section;

import java.util.List;

class SectionFragment$13$2 implements Runnable {
    final int index;
    final List groups;
    final SectionFragment$13 outer;

    SectionFragment$13$2(SectionFragment$13 sectionFragment$13, int index, List groups) {
        outer = sectionFragment$13;
        this.index = index;
        this.groups = groups;
    }

    @Override
    public void run() {
        outer.fragment.markVisibleItemsRead(index, groups);
    }
}
