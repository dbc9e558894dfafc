/*
 * Posted by showEmptyState, so it runs on the main thread. It hides the list and shows the empty
 * text.
 */
package flipboard.gui;

import android.view.View;

/**
 * Swaps the list for the empty text.
 */
class ContentDrawerView$1 implements Runnable {
    final ContentDrawerView view;

    ContentDrawerView$1(ContentDrawerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.listView.setVisibility(View.GONE);
        // The empty view is looked up at inflation and may be absent; the page is then just blank.
        if (view.emptyView != null) {
            view.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
