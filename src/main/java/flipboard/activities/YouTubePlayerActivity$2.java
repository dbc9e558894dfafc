/*
 * Menu click listener that toggles the like state of its item through SocialHelper, then updates
 * the like button in the action bar menu it was given.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.objs.FeedItem;
import flipboard.util.SocialHelper;

class YouTubePlayerActivity$2 implements MenuItem.OnMenuItemClickListener {
    final YouTubePlayerActivity activity;
    final FeedItem item;
    final FLActionBarMenu menu;

    YouTubePlayerActivity$2(final YouTubePlayerActivity activity, final FeedItem item, final FLActionBarMenu menu) {
        this.activity = activity;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        SocialHelper.toggleLike(this.item, this.activity, this.activity.section);
        // The liked flag is read only after toggleLike has run, so the active state set on menu
        // item 1 shows the toggled value.
        this.menu.findMenuItem(1).setActive(this.item.liked);
        return true;
    }
}
