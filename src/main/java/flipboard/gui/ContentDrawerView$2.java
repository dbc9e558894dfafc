/*
 * The callback that ContentDrawerView.onScroll passes to getSectionList. Both outcomes are handed
 * to a ContentDrawerView$2$1 on the main thread, because the adapter and the paging flags are only
 * changed there.
 */
package flipboard.gui;

import flipboard.objs.SectionListResult;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.FlipboardManager;

/**
 * A further page of a service's sections: its rows go below the others, and its next page key
 * replaces the old one. After a failure the same page is asked for again at the next scroll.
 */
class ContentDrawerView$2 implements Flap$SectionListObserver {
    final ContentDrawerView view;

    ContentDrawerView$2(ContentDrawerView view) {
        this.view = view;
    }

    @Override
    public void onSectionListLoaded(Object result) {
        // The result is expected to be a SectionListResult; its items and next page URL are read
        // on the main thread.
        FlipboardManager.instance.runOnMainThread(new ContentDrawerView$2$1(this, (SectionListResult) result));
    }

    @Override
    public void onSectionListFailed(String errorMessage) {
        // A null page marks the failure; the error message is not kept.
        FlipboardManager.instance.runOnMainThread(new ContentDrawerView$2$1(this, null));
    }
}
