/*
 * Main-thread handler for new sidebar data. It has every existing page update its sidebar, then
 * rebuilds the fragment's list of sidebar groups that no page shows yet, and calls
 * hasDuplicateSidebarGroup on that list with pageboxGrid.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.objs.SidebarGroup;

class SectionFragment$2$4 implements Runnable {
    final SectionFragment$2 observer;

    SectionFragment$2$4(SectionFragment$2 sectionFragment$2) {
        observer = sectionFragment$2;
    }

    @Override
    public void run() {
        FlipTransitionViews flipViews = observer.fragment.getFlipViews();
        if (flipViews != null) {
            // Every container child is cast to SectionPage, so every page in the flip view must be
            // one.
            for (FlippingContainer container : flipViews.getFlippableViews()) {
                ((SectionPage) container.getChild()).updateSidebar();
            }
            observer.fragment.sidebarGroups.clear();
            // keep only sidebar groups that no existing page already shows
            for (SidebarGroup sidebarGroup : observer.fragment.section.meta.sidebarGroups) {
                boolean found = false;
                // The scan stops at the first group whose sidebar group has the same layout; only
                // sidebar groups with no such match are kept.
                for (int i = 0; i < observer.fragment.groups.size() && !found; i++) {
                    Group group = (Group) observer.fragment.groups.get(i);
                    if (group.sidebarGroup != null && group.sidebarGroup.hasSameLayout(sidebarGroup)) {
                        found = true;
                    }
                }
                if (!found) {
                    observer.fragment.sidebarGroups.add(sidebarGroup);
                }
            }
            observer.fragment.hasDuplicateSidebarGroup(observer.fragment.sidebarGroups, "pageboxGrid");
        }
    }
}
