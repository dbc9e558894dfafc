/*
 * Opens the item's social card in the activity's section as it stands at click time, not when the
 * button was added, and logs the detail button as where it came from.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2$SocialCardNavFrom;
import flipboard.util.SocialHelper;

/**
 * The comments button: the item's social card.
 */
class FeedActivity$2 implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    FeedActivity$2(FeedActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        SocialHelper.openSocialCard(item, activity.section, activity, UsageEventV2$SocialCardNavFrom.detail_button);
        return true;
    }
}
