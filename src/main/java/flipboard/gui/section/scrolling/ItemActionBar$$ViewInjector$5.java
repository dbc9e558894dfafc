/*
 * Click listener for the activity line; like the comment button's listener, it only calls
 * openComments on the action bar.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

final class ItemActionBar$$ViewInjector$5 implements View.OnClickListener {
    final ItemActionBar itemActionBar;

    ItemActionBar$$ViewInjector$5(ItemActionBar itemActionBar) {
        this.itemActionBar = itemActionBar;
    }

    @Override
    public final void onClick(View view) {
        itemActionBar.openComments();
    }
}
