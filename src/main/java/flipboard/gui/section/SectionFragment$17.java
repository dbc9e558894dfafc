/*
 * Background half of adding pages: it groups a copy of the pending items into layout groups and
 * builds one page per group, then posts both lists to SectionFragment$17$1 for insertion on the
 * main thread. When no groups precede this batch, a cover page comes first, built from the
 * section's cover item with header and optional banner, or else from the fragment's stored cover
 * group. Items that are groups themselves expand into franchise groups; others go through
 * createGroup. If the activity is gone, it logs and clears addingPages instead.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class SectionFragment$17 implements Runnable {
    final ArrayList itemsCopy;
    /**
     * Number of grouping passes in a batch when not appending.
     */
    final int batchSize = 5;
    /**
     * Groups laid out before this batch; createGroup and buildFranchiseGroups receive it, and
     * every new group is added to it.
     */
    final List precedingGroups;
    final boolean append;
    final ArrayList extraItems;
    final boolean prepend;
    final boolean refresh;
    final SectionFragment fragment;
    final List ungroupedItems;

    SectionFragment$17(SectionFragment sectionFragment, ArrayList itemsCopy, List precedingGroups, boolean append, ArrayList extraItems, boolean prepend, boolean refresh, List ungroupedItems) {
        fragment = sectionFragment;
        this.itemsCopy = itemsCopy;
        this.precedingGroups = precedingGroups;
        this.append = append;
        this.extraItems = extraItems;
        this.prepend = prepend;
        this.refresh = refresh;
        this.ungroupedItems = ungroupedItems;
    }

    @Override
    public void run() {
        SectionPage sectionPage = null;
        FlipboardActivity flipboardActivity = (FlipboardActivity) fragment.getActivity();
        if (flipboardActivity != null) {
            List newGroups = new ArrayList(batchSize);
            LinkedList newPages = new LinkedList();
            // Items are reordered in place before grouping, so the cover removal and the
            // first-item checks below see the new order.
            fragment.reorderItems(itemsCopy);
            if (precedingGroups.isEmpty()) {
                fragment.section.debugLog.startEntry();
                fragment.section.debugLog.append("SectionFragment.addPages precedingGroups is empty\n");
                Group group;
                if (fragment.section.hasCoverItem()) {
                    fragment.section.debugLog.append("SectionFragment.addPages section.hasCover() is true\n");
                    fragment.sectionTopItem = fragment.section.coverItem;
                    group = new Group(fragment.section, SectionFragment.getBackupTemplate(), fragment.sectionTopItem, true);
                    // The cover item is taken out of the copy so it isn't grouped a second time.
                    itemsCopy.remove(fragment.sectionTopItem);
                    sectionPage = fragment.createPage(fragment.getActivity(), group);
                    if (fragment.section.hasCoverBanner()) {
                        sectionPage.showCoverBanner();
                    }
                    sectionPage.setSectionHeader(fragment.section);
                } else {
                    group = fragment.coverGroup;
                    if (group != null) {
                        sectionPage = fragment.createPage(flipboardActivity, group);
                    } else {
                        group = null;
                    }
                }
                // A cover group is recorded only if a page was built; with neither a cover item
                // nor a stored cover group, nothing is added.
                if (sectionPage != null) {
                    newGroups.add(group);
                    precedingGroups.add(group);
                    newPages.add(sectionPage);
                }
            }
            // when appending, keep grouping until the items run out
            for (int i = 0; i < batchSize || append; i++) {
                if (itemsCopy.isEmpty()) {
                    fragment.section.debugLog.append("SectionFragment.addPages itemsCopy is empty\n");
                    break;
                } else if (itemsCopy.get(0) == null || !((FeedItem) itemsCopy.get(0)).isGroup()) {
                    // The last argument is true once the section is at EOF or more than 25 items
                    // remain; for example, 30 items give true even before EOF.
                    Group group = fragment.createGroup(itemsCopy, precedingGroups, extraItems, fragment.getViewWidth(), fragment.getViewHeight(), fragment.section.isEOF() || itemsCopy.size() > 25);
                    if (group == null) {
                        break;
                    }
                    fragment.section.debugLog.append("SectionFragment.addPages itemsCopy.get(0) != null && itemsCopy.get(0).isGroup() == false \n");
                    fragment.section.debugLog.append("SectionFragment.addPages group created \n");
                    newGroups.add(group);
                    precedingGroups.add(group);
                    newPages.add(fragment.createPage(flipboardActivity, group));
                } else {
                    fragment.section.debugLog.append("SectionFragment.addPages itemsCopy.get(0) != null && itemsCopy.get(0).isGroup() == true \n");
                    List franchiseGroups = fragment.buildFranchiseGroups((FeedItem) itemsCopy.get(0), precedingGroups);
                    if (!(franchiseGroups == null || franchiseGroups.isEmpty())) {
                        precedingGroups.addAll(franchiseGroups);
                        newGroups.addAll(franchiseGroups);
                        for (Group franchiseGroup : (List<Group>) franchiseGroups) {
                            newPages.add(fragment.createPage(flipboardActivity, franchiseGroup));
                        }
                        // Each franchise group counts toward the batch, so one item giving 3
                        // groups advances i by 4, counting the loop step.
                        i += franchiseGroups.size();
                    }
                    // The franchise item is removed even when it produced no groups, so the loop
                    // never sees it again.
                    itemsCopy.remove(0);
                }
            }
            FlipboardManager.instance.runOnMainThread(new SectionFragment$17$1(this, newGroups, newPages));
            return;
        }
        fragment.section.debugLog.startEntry();
        fragment.section.debugLog.append("Activity is null when creating pages");
        fragment.addingPages.set(false);
    }
}
