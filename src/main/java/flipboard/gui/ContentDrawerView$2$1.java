/*
 * The main-thread half of ContentDrawerView$2. It gets the page the server returned, or null for a
 * failure, and updates the drawer page's adapter and paging state.
 */
package flipboard.gui;

import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.SectionListResult;

/**
 * Adds a loaded page on the main thread; without a page (a failure) it only allows the next try.
 */
class ContentDrawerView$2$1 implements Runnable {
    final ContentDrawerView$2 observer;
    final SectionListResult page;

    ContentDrawerView$2$1(ContentDrawerView$2 observer, SectionListResult page) {
        this.observer = observer;
        this.page = page;
    }

    @Override
    public void run() {
        ContentDrawerView view = observer.view;
        if (page == null) {
            // Clearing only the flag keeps the old page key, so the next scroll to the end asks
            // for the same page again.
            view.loadingPage = false;
            return;
        }
        for (ContentDrawerListItem item : page.getItems()) {
            // Each addItem redraws the list; new rows keep the server's order, below the existing
            // ones.
            view.adapter.addItem(item);
        }
        // setPageKey also clears loadingPage; a null next URL ends paging.
        view.setPageKey(page.nextPageUrl);
    }
}
