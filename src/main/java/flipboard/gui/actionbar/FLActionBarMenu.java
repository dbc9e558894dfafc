/*
 * Implements android.view.Menu over a plain list of FLActionBarMenuItem, so standard menu code can
 * fill the app's bar. Every add or removal ends in changed, which asks the attached FLActionBar to
 * rebuild its buttons. attach hands the bar to every item as well. Sub menus are refused, and the
 * shortcut and intent features do nothing.
 */
package flipboard.gui.actionbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.objs.UsageEventV2$SocialCardNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of an FLActionBar: the app builds it itself (and a screen's onCreateOptionsMenu may
 * add to it), and the bar shows it as buttons and an overflow list.
 */
public class FLActionBarMenu implements Menu {

    final Context context;
    /**
     * Items stay in the order they were added. The order argument is handed to each item, but this
     * list is never sorted by it.
     */
    final List<FLActionBarMenuItem> items = new ArrayList<FLActionBarMenuItem>();
    /** The bar showing this menu, told when items come and go. */
    FLActionBar actionBar;

    public FLActionBarMenu(Context context) {
        this.context = context;
    }

    /** An item known by a name; its view is usually set by the caller (actionView). */
    public FLActionBarMenuItem addItem(String tag) {
        // The tag doubles as the title, and the order is the item's position at the time it is
        // added.
        FLActionBarMenuItem item = addItem(0, 0, items.size(), tag, 0);
        item.tag = tag;
        return item;
    }

    public FLActionBarMenuItem addItem(int groupId, int itemId, int order, CharSequence title, int iconRes) {
        FLActionBarMenuItem item = new FLActionBarMenuItem(context, groupId, itemId, order, title);
        // An icon resource of 0 means the item has no icon.
        if (iconRes != 0) {
            item.setIcon(iconRes);
        }
        // The new item gets the current bar, which is null when the menu is not attached; attach
        // sets it later.
        item.actionBar = actionBar;
        items.add(item);
        // Each add refreshes the bar, so adding several items rebuilds the buttons once per item.
        changed();
        return item;
    }

    /** A button in the bar (shown when there is room). */
    public FLActionBarMenuItem addButton(int itemId, int titleRes) {
        FLActionBarMenuItem item = addItem(0, itemId, items.size(), context.getString(titleRes), 0);
        // The item gets a button only when refresh finds room for it; otherwise it goes to the
        // overflow.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return item;
    }

    /** A text row of the overflow list. */
    public FLActionBarMenuItem addTextItem(String title) {
        return addItem(0, 0, items.size(), title, 0);
    }

    /**
     * The actions on an item, as bar buttons: flip into a magazine, like, share, and with
     * withComments the comments (social card). sourceItem is the item as it appears in the
     * section, used where the action concerns the listing (the share).
     */
    public void addItemActions(final FlipboardActivity activity, final Section section, final FeedItem item, FLActionBar$FLActionBarButtonStyle style, boolean withComments, final FeedItem sourceItem) {
        // Flip is always added first, so with little room the later actions are the ones that go
        // to the overflow.
        FLActionBarMenuItem flip = addButton(R.id.actionbar_item_flip, R.string.actionbar_flip);
        flip.setButtonStyle(style);
        flip.clickListener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                SocialHelper.flipItem(activity, section, item, UsageEventV2$FlipItemNavFrom.detail);
                return true;
            }
        };
        // Like is offered only when the item's service configuration allows it.
        if (item.canLike(FlipboardManager.instance.getConfigService(item.service))) {
            final FLActionBarMenuItem like = addButton(R.id.actionbar_item_like, R.string.actionbar_like);
            like.setButtonStyle(style);
            // Checkable, with its active state taken from whether the item is already liked.
            like.checkable = true;
            like.setActive(item.liked);
            like.clickListener = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    SocialHelper.toggleLike(item, activity, section);
                    // The liked state is read again after toggling so the button shows the new
                    // state.
                    like.setActive(item.liked);
                    return true;
                }
            };
        }
        if (item.isShareable) {
            FLActionBarMenuItem share = addButton(R.id.actionbar_item_share, R.string.actionbar_share);
            share.setButtonStyle(style);
            share.clickListener = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The listing's own item is shared when one was given; otherwise the item
                    // itself is.
                    SocialHelper.showShareMenu(activity, section, sourceItem != null ? sourceItem : item);
                    return true;
                }
            };
        }
        // Comments are added only on request.
        if (withComments) {
            FLActionBarMenuItem comments = addButton(R.id.actionbar_item_comments, R.string.actionbar_comments);
            comments.setButtonStyle(style);
            comments.clickListener = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    SocialHelper.openSocialCard(item, section, activity, UsageEventV2$SocialCardNavFrom.detail_button);
                    return true;
                }
            };
        }
    }

    /** The first item with the id, null when there is none. */
    public FLActionBarMenuItem findMenuItem(int id) {
        for (FLActionBarMenuItem item : items) {
            // The first match wins. Items added without an id all share id 0, so looking up 0
            // finds the earliest of them.
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    void attach(FLActionBar actionBar) {
        this.actionBar = actionBar;
        // Every existing item is told the bar as well, so presses on items added before attach
        // reach it.
        for (FLActionBarMenuItem item : items) {
            item.actionBar = actionBar;
        }
    }

    private void changed() {
        // Without a bar, changes just wait until the next refresh.
        if (actionBar != null) {
            actionBar.refresh();
        }
    }

    @Override
    public MenuItem add(CharSequence title) {
        return addItem(0, 0, items.size(), title, 0);
    }

    @Override
    public MenuItem add(int titleRes) {
        return add(context.getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return addItem(groupId, itemId, order, title, 0);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return addItem(groupId, itemId, order, context.getString(titleRes), 0);
    }

    /** The bar has no sub menus. */
    @Override
    public SubMenu addSubMenu(CharSequence title) {
        // Every addSubMenu overload ends here and throws.
        throw new UnsupportedOperationException("FLActionBarMenu has no sub menus");
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return addSubMenu(context.getString(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return addSubMenu(title);
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return addSubMenu(titleRes);
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        // Adds nothing and reports 0 items.
        return 0;
    }

    @Override
    public void removeItem(int id) {
        // Only the first item with the id is removed.
        FLActionBarMenuItem item = findMenuItem(id);
        if (item != null) {
            items.remove(item);
            changed();
        }
    }

    @Override
    public void removeGroup(int groupId) {
        // The loop walks backwards so a removal does not shift indices it has not yet visited. The
        // bar is refreshed even when nothing matched.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getGroupId() == groupId) {
                items.remove(i);
            }
        }
        changed();
    }

    @Override
    public void clear() {
        items.clear();
        changed();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        // Only the flags change; the bar is not refreshed here.
        for (FLActionBarMenuItem item : items) {
            if (item.getGroupId() == group) {
                item.checkable = checkable;
            }
        }
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        for (FLActionBarMenuItem item : items) {
            if (item.getGroupId() == group) {
                // Visibility decides whether an item can appear in the bar or the overflow, so the
                // bar is refreshed after the change.
                item.visible = visible;
            }
        }
        changed();
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (FLActionBarMenuItem item : items) {
            if (item.getGroupId() == group) {
                item.enabled = enabled;
            }
        }
        changed();
    }

    @Override
    public boolean hasVisibleItems() {
        for (FLActionBarMenuItem item : items) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MenuItem findItem(int id) {
        return findMenuItem(id);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int index) {
        // The index follows the order of addition and throws when it is out of range.
        return items.get(index);
    }

    @Override
    public void close() {
        // Closing dismisses only the overflow dialog; the buttons stay in the bar.
        if (actionBar != null) {
            actionBar.dismissOverflow();
        }
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        // The menu has no keyboard shortcuts.
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        // The flags are ignored. The item is clicked just as a press would click it, and the
        // result is true whenever the id is found.
        FLActionBarMenuItem item = findMenuItem(id);
        if (item == null) {
            return false;
        }
        item.performClick();
        return true;
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
    }
}
