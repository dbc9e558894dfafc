/*
 * Main-thread half of adding pages. It inserts the pages and groups built in the background by
 * SectionFragment$17, then updates the scrubber, the current index, the end refresh page and the
 * empty state. Each newPages entry pairs with the newGroups entry at the same position, and both
 * lists are consumed in step. While a flip runs it adds at most one page per pass and reposts
 * itself every 200 ms.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class SectionFragment$17$1 implements Runnable {
    final List newGroups;
    final LinkedList newPages;
    final SectionFragment$17 outer;

    SectionFragment$17$1(SectionFragment$17 sectionFragment$17, List newGroups, LinkedList newPages) {
        outer = sectionFragment$17;
        this.newGroups = newGroups;
        this.newPages = newPages;
    }

    @Override
    public void run() {
        // With append set the insertion index is 0, so new pages go before the existing ones,
        // which is why currentViewIndex is raised afterwards; otherwise they go after the last
        // existing group.
        int size = outer.append ? 0 : outer.fragment.groups.size();
        // When the first page is the synthetic-client-profile-page and append is set, insertion
        // starts at 1 so that page stays first.
        if (outer.fragment.firstPageHasType("synthetic-client-profile-page") && outer.append) {
            size = 1;
        }
        FlipTransitionViews flipViews = outer.fragment.getFlipViews();
        if (flipViews != null) {
            if (!newGroups.isEmpty()) {
                if (flipViews.getRunningFlips() > 0) {
                    // while flipping, add at most one page at the end and retry later
                    if (flipViews.getCurrentViewIndex() == flipViews.getNumberOfPages() - 1) {
                        addPage(flipViews, size, (SectionPage) newPages.removeFirst());
                        Group group = (Group) newGroups.remove(0);
                        outer.fragment.insertGroup(size, group);
                        removeGroupItems(group);
                        outer.fragment.setScrubberPageCount(outer.fragment.groups.size());
                        if (outer.append) {
                            // Raising the index by one keeps the reader on the same page after a
                            // page is inserted before it.
                            outer.fragment.currentViewIndex++;
                            outer.fragment.setScrubberPosition(outer.fragment.currentViewIndex);
                        }
                        for (FlippingContainer flippingContainer : flipViews.getFlippableViews()) {
                            flippingContainer.refresh();
                        }
                        flipViews.refreshPages(200);
                    }
                    // Reposting this same instance keeps the remaining groups and pages, already
                    // trimmed by the removals above, for the next try.
                    FlipboardManager.instance.postOnMainThreadAfter(200L, this);
                    return;
                }
                outer.fragment.removeLoadingPage();
                // Each group goes in at the running index, so the batch keeps its order; with size
                // 0 and three groups they land at 0, 1 and 2.
                for (Group group : (List<Group>) newGroups) {
                    addPage(flipViews, size, (SectionPage) newPages.removeFirst());
                    outer.fragment.insertGroup(size, group);
                    removeGroupItems(group);
                    size++;
                }
                outer.fragment.setScrubberPageCount(outer.fragment.groups.size());
                // Example: with currentViewIndex 4, three pages inserted at 0..2 leave size at 3;
                // 3 <= 4, so even a streaming section moves the index to 7.
                if (outer.append && (!outer.fragment.section.isStreaming() || size <= outer.fragment.currentViewIndex)) {
                    outer.fragment.currentViewIndex += newGroups.size();
                    outer.fragment.setScrubberPosition(outer.fragment.currentViewIndex);
                }
                for (FlippingContainer flippingContainer : flipViews.getFlippableViews()) {
                    flippingContainer.refresh();
                }
                flipViews.refreshPages(0);
            }
            // getAndSet clears the flag and returns its old value; a false result only logs a
            // warning.
            if (!outer.fragment.addingPages.getAndSet(false)) {
                Log.main.warning("Oops: just done updating, but according to the boolean we weren't updating at all.", new Object[0]);
            }
            outer.fragment.checkPageCount("adding pages");
            // On prepend the view goes back to index 0, through flipToStart on refresh and a
            // direct index change otherwise.
            if (outer.prepend) {
                if (outer.refresh) {
                    flipViews.flipToStart();
                } else {
                    flipViews.setCurrentViewIndex(0);
                }
                outer.fragment.setCurrentViewIndex(0);
            }
            outer.fragment.tryCreateAndInsertAdPage(outer.fragment.adManager);
            outer.fragment.fetchMoreIfNeeded();
            outer.fragment.section.debugLog.append("* SectionFragment.addPages ungroupedItems size" + outer.fragment.ungroupedItems.size() + ", prependingItems.size " + outer.fragment.prepItems.size() + ", groupedItems.size " + outer.fragment.groups.size() + " precedingGroups.size " + outer.precedingGroups.size() + "\n");
            // An end page is added when the section asks for an action refresh, or when new
            // content is at the start, the section hit EOF and no ungrouped items remain.
            if (outer.fragment.section.actionRefresh || (outer.fragment.scrollToStart && outer.fragment.section.isEOF() && outer.fragment.ungroupedItems.isEmpty())) {
                outer.fragment.section.debugLog.append("* SectionFragment.addPages endPage = true, actionRefresh " + outer.fragment.section.actionRefresh + ", hasNewContentAtStart " + outer.fragment.scrollToStart + ", section.isEOF() " + outer.fragment.section.isEOF() + ", ungroupedItems.isEmpty() " + outer.fragment.ungroupedItems.isEmpty() + "\n");
                // The refresh page is skipped when the flip view or its containers are missing,
                // the last container has no child, or a refresh is pending.
                if (!(outer.fragment.flipViews == null || outer.fragment.flipViews.getFlippableViews() == null || ((FlippingContainer) outer.fragment.flipViews.getFlippableViews().get(outer.fragment.flipViews.getFlippableViews().size() - 1)).getChild() == null || outer.fragment.pendingRefresh)) {
                    outer.fragment.removeLoadingPage();
                    FeedItem feedItem = new FeedItem();
                    feedItem.type = "synthetic-action-refresh";
                    feedItem.id = "synthetic-action-refresh";
                    Group refreshGroup = new Group(outer.fragment.section, SectionFragment.getBackupTemplate(), feedItem, false);
                    // The refresh group joins the fragment's groups before its page is created and
                    // added, keeping groups and pages in step.
                    outer.fragment.addGroup(refreshGroup);
                    SectionPage refreshPage = outer.fragment.createPage(outer.fragment.flipViews.getContext(), refreshGroup);
                    refreshPage.prepare();
                    refreshPage.setScrubber(outer.fragment.scrubber);
                    outer.fragment.flipViews.addPage(-1, refreshPage);
                }
            } else {
                outer.fragment.section.debugLog.append("* SectionFragment.addPages endPage = false, actionRefresh " + outer.fragment.section.actionRefresh + ", hasNewContentAtStart " + outer.fragment.scrollToStart + ", section.isEOF() " + outer.fragment.section.isEOF() + ", ungroupedItems.isEmpty() " + outer.fragment.ungroupedItems.isEmpty() + "\n");
            }
            if (outer.fragment.groups.isEmpty() && outer.fragment.loadingPage != null) {
                // With no groups the loading page shows its no-content state, except for profile
                // feeds while magazines are enabled.
                if (!("profile".equals(outer.fragment.section.meta.feedType) && !FlipboardManager.isMagazineDisabled())) {
                    outer.fragment.loadingPage.setNoContent();
                    outer.fragment.section.debugLog.append("SectionFragment.addPages runOnUIThread() loadingPage.setNoContent() was called\n");
                }
            }
            return;
        }
        // Without a flip view the built pages are dropped and addingPages is reset here instead.
        outer.fragment.section.debugLog.startEntry();
        outer.fragment.section.debugLog.append("Flipper was null when trying to add newly created pages");
        outer.fragment.addingPages.set(false);
    }

    /**
     * Prepares one page and adds it at insertionIndex. Only a page going to index 0 in a section
     * with a first-page header gets the header, and the page's full-bleed flag is copied to its
     * container.
     */
    private void addPage(FlipTransitionViews flipper, int insertionIndex, SectionPage sectionPage) {
        if (outer.fragment.section.hasFirstPageHeader() && insertionIndex == 0) {
            sectionPage.setSectionHeader(outer.fragment.section);
        }
        sectionPage.setScrubber(outer.fragment.scrubber);
        sectionPage.setIsOpenedFromThirdParty(outer.fragment.openedFromThirdParty);
        sectionPage.prepare();
        sectionPage.loadItems();
        FlippingContainer container = flipper.addPage(insertionIndex, sectionPage);
        if (sectionPage.fullBleed) {
            container.fullBleed = true;
        }
    }

    /**
     * Removes an inserted group's items from the ungrouped list. A franchise group removes only
     * its franchise item, a list item removes its nested listItems rather than itself, and any
     * other item removes itself. The group's sidebar group also leaves the pending sidebar list,
     * and checkUiThread checks the thread first.
     */
    private void removeGroupItems(Group group) {
        FlipboardManager.checkUiThread("SectionFragment:removeItemsForGroup");
        if (group.franchiseMeta == null || group.franchiseMeta.item == null) {
            Iterator it = group.items.iterator();
            while (it.hasNext()) {
                FeedItem feedItem = (FeedItem) it.next();
                if ("list".equals(feedItem.type)) {
                    outer.ungroupedItems.removeAll(feedItem.listItems);
                } else {
                    outer.ungroupedItems.remove(feedItem);
                }
            }
        } else {
            outer.ungroupedItems.remove(group.franchiseMeta.item);
        }
        if (group.sidebarGroup != null) {
            outer.fragment.sidebarGroups.remove(group.sidebarGroup);
        }
    }
}
