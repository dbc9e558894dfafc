/*
 * Click listener for the comment button; every tap goes to the bar's openComments, which counts
 * the tap and opens the comments.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

final class ItemActionBar$$ViewInjector$3 implements View.OnClickListener {
    final ItemActionBar itemActionBar;

    ItemActionBar$$ViewInjector$3(ItemActionBar itemActionBar) {
        this.itemActionBar = itemActionBar;
    }

    @Override
    public final void onClick(View view) {
        itemActionBar.openComments();
    }
}
