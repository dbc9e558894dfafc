/*
 * Rebuilds pages after a new cover item by passing any pending items, followed by all of the
 * section's current items, to processNewItems with true.
 */
package flipboard.gui.section;

import java.util.ArrayList;
import java.util.List;

class SectionFragment$2$3 implements Runnable {
    final SectionFragment$2 observer;

    SectionFragment$2$3(SectionFragment$2 sectionFragment$2) {
        observer = sectionFragment$2;
    }

    @Override
    public void run() {
        List items = new ArrayList();
        if (observer.fragment.pendingItems != null) {
            items.addAll(observer.fragment.pendingItems);
        }
        items.addAll(observer.fragment.section.getItems());
        observer.fragment.processNewItems(items, true);
    }
}
