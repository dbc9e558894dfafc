/*
 * Menu click listener that opens the social card for the primary item of the item it was given, in
 * the activity's section, marked as reached from the detail button.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2$SocialCardNavFrom;
import flipboard.util.SocialHelper;

class YouTubePlayerActivity$1 implements MenuItem.OnMenuItemClickListener {
    final YouTubePlayerActivity activity;
    final FeedItem item;

    YouTubePlayerActivity$1(final YouTubePlayerActivity activity, final FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        SocialHelper.openSocialCard(this.item.getPrimaryItem(), this.activity.section, this.activity, UsageEventV2$SocialCardNavFrom.detail_button);
        // Returning true tells the menu the click was handled.
        return true;
    }
}
