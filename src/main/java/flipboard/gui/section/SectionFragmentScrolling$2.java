/*
 * Runnable carrying the filtered item list from onEvent to the main thread, where showItems swaps
 * it into the adapter and restarts ad placement.
 */
package flipboard.gui.section;

import flipboard.objs.FeedItem;

import java.util.List;

/**
 * Shows the section's new item list.
 */
class SectionFragmentScrolling$2 implements Runnable {
    final SectionFragmentScrolling fragment;
    final List<FeedItem> items;

    SectionFragmentScrolling$2(SectionFragmentScrolling fragment, List<FeedItem> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.showItems(items);
    }
}
