/*
 * Menu click listener that opens the fragment's mute dialog with a null argument.
 */
package flipboard.activities;

import android.view.MenuItem;

/**
 * Menu entry that asks whether to mute the item's source everywhere, not just in this section.
 */
class SocialCardFragment$4 implements MenuItem.OnMenuItemClickListener {

    final SocialCardFragment fragment;

    SocialCardFragment$4(SocialCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        this.fragment.showMuteDialog(null);
        // Returning true consumes the click, so no other handler acts on it.
        return true;
    }
}
