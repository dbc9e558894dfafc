/*
 * Menu click listener that opens the social card for the activity's own feedItem, read at click
 * time, in its section, marked as coming from the detail button.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.objs.UsageEventV2$SocialCardNavFrom;
import flipboard.util.SocialHelper;

class YouTubePlayerActivity$3 implements MenuItem.OnMenuItemClickListener {
    final YouTubePlayerActivity activity;

    YouTubePlayerActivity$3(final YouTubePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        SocialHelper.openSocialCard(this.activity.feedItem, this.activity.section, this.activity, UsageEventV2$SocialCardNavFrom.detail_button);
        return true;
    }
}
