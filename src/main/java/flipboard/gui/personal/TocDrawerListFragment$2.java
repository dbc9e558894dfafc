/*
 * Refreshes the list from the current user's sections; a null sectionAdapter, set after the
 * fragment's view is destroyed, makes it do nothing.
 */
package flipboard.gui.personal;

import flipboard.service.FlipboardManager;

class TocDrawerListFragment$2 implements Runnable {
    final TocDrawerListFragment fragment;

    TocDrawerListFragment$2(TocDrawerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.sectionAdapter != null) {
            fragment.sectionAdapter.updateSections(FlipboardManager.instance.currentUser.sections);
        }
    }
}
