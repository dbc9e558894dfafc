/*
 * One listener serves both the share button and the flip button: the flip flag chosen when the
 * button is added decides whether the flip dialog opens, logged as coming from detail, or the
 * general share dialog.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

/**
 * The share or flip button of the detail actions.
 */
class FeedActivity$1 implements MenuItem.OnMenuItemClickListener {
    final FlipboardActivity activity;
    final FeedItem item;
    final Section section;
    final boolean flip;

    FeedActivity$1(FlipboardActivity activity, FeedItem item, Section section, boolean flip) {
        this.activity = activity;
        this.item = item;
        this.section = section;
        this.flip = flip;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (flip) {
            SocialHelper.showFlipShare(activity, section, item, UsageEventV2$FlipItemNavFrom.detail);
        } else {
            SocialHelper.showShareDialog(item, section, activity);
        }
        // Returning true tells the menu that the click is handled.
        return true;
    }
}
