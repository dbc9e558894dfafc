/*
 * Applies search results to the topic cloud on the main thread. An empty result with clearOnEmpty
 * set empties the cloud; anything else, including an empty list without it, replaces the shown
 * topics.
 */
package flipboard.activities;

import java.util.ArrayList;

class CategoryPickerFragment$5 implements Runnable {
    final CategoryPickerFragment fragment;
    final ArrayList topics;
    final boolean clearOnEmpty;

    CategoryPickerFragment$5(CategoryPickerFragment fragment, ArrayList topics, boolean clearOnEmpty) {
        this.fragment = fragment;
        this.topics = topics;
        this.clearOnEmpty = clearOnEmpty;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (topics.isEmpty() && clearOnEmpty) {
            fragment.cloud.items.clear();
        } else {
            fragment.cloud.setTopics(topics, false, true);
        }
    }
}
