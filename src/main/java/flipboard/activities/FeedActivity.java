/*
 * onCreate resolves the section and the item from the extras, and leaves either one null when its
 * extra is missing or not found. onResume and onPause add up activeTime, the time on screen, which
 * subclasses read when they leave. showItem, refreshItem and removeItem are hooks that subclasses
 * extend. addDetailMenuItems and addSocialMenuItems fill an action bar with buttons whose
 * listeners are FeedActivity$1 and FeedActivity$2.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.MenuItem;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar$FLActionBarButtonStyle;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * Base of the screens that show one item of a section (detail, social card, video player): the
 * section comes from the "sid" extra and the item from "extra_current_item". The item actions of
 * SocialHelper call back into it to show, redraw or drop an item.
 */
public class FeedActivity extends FlipboardActivity {
    public Section section;
    public FeedItem feedItem;
    /** Started from the system's "stream" of items rather than from a section of the app. */
    public boolean launchedBySstream;
    /** Time the item was on screen before the current stretch, and when that stretch began (0 if none). */
    public long activeTime;
    public long activeSince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sid = getIntent().getStringExtra("sid");
        if (sid != null) {
            // Looked up only among the current user's sections; an unknown id leaves section null.
            section = manager.currentUser.getSectionById(sid);
        }
        String itemId = getIntent().getStringExtra("extra_current_item");
        if (section != null && itemId != null) {
            // The item is looked up only inside that section, so without a section feedItem stays
            // null.
            feedItem = section.findItemById(itemId);
        }
        launchedBySstream = getIntent().getBooleanExtra("launched_by_sstream", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new stretch; onPause adds it to the total.
        activeSince = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Adds the stretch, then zeroes activeSince so a pause with no resume before it adds
        // nothing; e.g. resumed at 10000 and paused at 13000 adds 3000 ms.
        if (activeSince > 0) {
            activeTime += System.currentTimeMillis() - activeSince;
            activeSince = 0;
        }
        super.onPause();
    }

    /** What the screen shows, for the usage events: an item of a feed. */
    public String getSourceType() {
        return "feed";
    }

    /**
     * Shows the item, e.g. after it was flipped into a magazine from this screen.
     */
    public void showItem(FeedItem item, Section section) {
        // Sets the new section and item before refreshItem, so subclasses redraw from them.
        this.section = section;
        this.feedItem = item;
        refreshItem(item);
    }

    /**
     * The item changed (read state, likes...): screens that draw it redraw it.
     */
    public void refreshItem(FeedItem item) {
    }

    /**
     * The item was removed from its section (flagged or unflipped): it is gone from this screen
     * too, which closes when it was the item shown.
     */
    public void removeItem(FeedItem item) {
        if (section != null) {
            // The item also leaves the section's own list.
            section.items.remove(item);
        }
        // Compared by reference: only the very object on screen closes it.
        if (item == feedItem) {
            finish();
        }
    }

    /**
     * The actions of the detail screen for an item: share and flip it.
     */
    public void addDetailMenuItems(FLActionBarMenu menu, FeedItem item, Section section, FlipboardActivity activity) {
        FLActionBarMenuItem share = menu.addButton(R.id.actionbar_item_share, R.string.share_button);
        share.clickListener = new FeedActivity$1(activity, item, section, false);
        share.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Share is always added, flip only for shareable items; both listeners use the activity
        // and section passed in, not this screen's.
        if (item.isShareable) {
            FLActionBarMenuItem flip = menu.addButton(R.id.actionbar_item_flip, R.string.flip_button);
            flip.clickListener = new FeedActivity$1(activity, item, section, true);
            flip.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    /**
     * The social actions of an item on its service: its comments, in the social card; inverted
     * for a dark bar.
     */
    public void addSocialMenuItems(FLActionBarMenu menu, FeedItem item, ConfigService service, boolean inverted) {
        if (item.canComment || item.canReply) {
            FLActionBarMenuItem comments = menu.addButton(R.id.actionbar_item_comments, R.string.comments_button);
            comments.clickListener = new FeedActivity$2(this, item);
            comments.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // A dark bar gets the inverted style so the button stays visible on it.
            comments.setButtonStyle(inverted ? FLActionBar$FLActionBarButtonStyle.INVERTED : FLActionBar$FLActionBarButtonStyle.NORMAL);
        }
    }
}
