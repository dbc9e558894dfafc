/*
 * Click listener for the flip button, holding the action bar it serves. Each tap counts a
 * collectButtonTapped event, then flips the bar's current item from the bar's section with the
 * layout as origin. The bar's context must be a FlipboardActivity.
 */
package flipboard.gui.section.scrolling;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.io.UsageManager;
import flipboard.objs.UsageEventV2;
import flipboard.util.SocialHelper;

final class ItemActionBar$$ViewInjector$1 implements View.OnClickListener {
    final ItemActionBar itemActionBar;

    ItemActionBar$$ViewInjector$1(ItemActionBar itemActionBar) {
        this.itemActionBar = itemActionBar;
    }

    @Override
    public final void onClick(View view) {
        UsageManager.instance.countEvent("collectButtonTapped");
        SocialHelper.flipItem((FlipboardActivity)itemActionBar.getContext(), itemActionBar.section, itemActionBar.item, UsageEventV2$FlipItemNavFrom.layout);
    }
}
