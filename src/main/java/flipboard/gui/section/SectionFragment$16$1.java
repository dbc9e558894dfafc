/*
 * Background task that marks the items visible at the given page index as read, using the groups
 * list passed in when it was created.
 */
package flipboard.gui.section;

import java.util.List;

class SectionFragment$16$1 implements Runnable {
    final int index;
    final List groups;
    final SectionFragment$16 outer;

    SectionFragment$16$1(SectionFragment$16 sectionFragment$16, int index, List groups) {
        outer = sectionFragment$16;
        this.index = index;
        this.groups = groups;
    }

    @Override
    public void run() {
        outer.fragment.markVisibleItemsRead(index, groups);
    }
}
