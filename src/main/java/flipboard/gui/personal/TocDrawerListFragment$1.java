/*
 * Back-press handler for the drawer list: while the list is in editing mode, back leaves edit mode
 * and returns true to consume the press; otherwise it returns false so back proceeds.
 */
package flipboard.gui.personal;

import flipboard.activities.FlipboardActivity$OnBackPressedListener;

class TocDrawerListFragment$1 implements FlipboardActivity$OnBackPressedListener {
    final TocDrawerListFragment fragment;

    TocDrawerListFragment$1(TocDrawerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onBackPressed() {
        if (fragment.listView.editing) {
            fragment.listView.setEditing(false);
            return true;
        }
        return false;
    }
}
