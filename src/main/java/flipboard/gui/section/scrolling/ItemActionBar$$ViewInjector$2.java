/*
 * Click listener for the like button. It counts the tap, toggles the like on the bar's item within
 * the bar's section, then restyles the bar's buttons.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.io.UsageManager;
import flipboard.util.SocialHelper;

final class ItemActionBar$$ViewInjector$2 implements View.OnClickListener {
    final ItemActionBar itemActionBar;

    ItemActionBar$$ViewInjector$2(ItemActionBar itemActionBar) {
        this.itemActionBar = itemActionBar;
    }

    @Override
    public final void onClick(View view) {
        UsageManager.instance.countEvent("likeButtonTapped");
        FlipboardActivity activity = (FlipboardActivity) itemActionBar.getContext();
        SocialHelper.toggleLike(itemActionBar.item, activity, itemActionBar.section);
        // updateButtons reads item.liked, so the like icon is redrawn from the item's flag after
        // the toggle.
        itemActionBar.updateButtons();
    }
}
