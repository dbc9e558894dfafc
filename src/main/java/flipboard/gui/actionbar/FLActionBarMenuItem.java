/*
 * Implements the platform MenuItem for the app's own action bar. Each item keeps its title, icon,
 * visibility, check state and show-as-action flags. Most setters call changed(), which rebinds the
 * item's FLActionBarButton when that is its action view and asks the owning FLActionBar to
 * refresh. getActionView creates a button bound to the item on first call, so later changes reach
 * that button through bind. performClick toggles a checkable item, then offers the press to
 * clickListener and, unless the listener consumes it, to actionBar. Submenus, action providers and
 * expandable action views are not supported: those methods return null, false or this without
 * storing anything.
 */
package flipboard.gui.actionbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * An entry of the app's action bar menu. Shown as a button in the bar (or its own action view),
 * or as a row of the overflow list. A press goes to clickListener, else to the bar's screen.
 * Checkable items show their checked state as "active" (e.g. liked).
 */
public class FLActionBarMenuItem implements MenuItem {

    final Context context;
    final int groupId;
    final int itemId;
    final int order;
    /** Name for items found by purpose rather than id (e.g. "follow_button"). */
    public String tag;
    CharSequence title;
    CharSequence titleCondensed;
    Drawable icon;
    /**
     * Resource id of the icon, or 0 when the icon was given as a Drawable or cleared.
     */
    int iconId;
    Intent intent;
    char numericShortcut;
    char alphaShortcut;
    public boolean checkable;
    boolean checked;
    boolean visible = true;
    boolean enabled = true;
    /**
     * Defaults to never, so a new item shows in the bar only when it is pinned or given ALWAYS or
     * IF_ROOM.
     */
    int showAsAction = SHOW_AS_ACTION_NEVER;
    /** Kept in the bar even when IF_ROOM items go to the overflow for lack of room. */
    public boolean pinned;
    /**
     * Either the view passed to setActionView or the FLActionBarButton made in getActionView; only
     * an FLActionBarButton is rebound when the item changes.
     */
    public View actionView;
    /**
     * Gets the first say on presses; returning true keeps actionBar from hearing the press.
     */
    public MenuItem.OnMenuItemClickListener clickListener;
    FLActionBar$FLActionBarButtonStyle buttonStyle = FLActionBar$FLActionBarButtonStyle.NORMAL;
    /** The bar the item is shown in; refreshed when the item changes. */
    FLActionBar actionBar;

    /**
     * Package-private, so only code in this package creates items; the title can be replaced later
     * through setTitle.
     */
    FLActionBarMenuItem(Context context, int groupId, int itemId, int order, CharSequence title) {
        this.context = context;
        this.groupId = groupId;
        this.itemId = itemId;
        this.order = order;
        this.title = title;
    }

    /** The icon of the item's button (0: the title shows instead). */
    public FLActionBarMenuItem setActionIcon(int resId) {
        // Delegates to setIcon(int), so 0 clears the drawable as well as the id.
        return setIcon(resId);
    }

    public FLActionBarMenuItem setButtonStyle(FLActionBar$FLActionBarButtonStyle style) {
        buttonStyle = style;
        // Rebinding redraws the button in the new style; unlike changed(), this does not ask the
        // bar to refresh.
        if (actionView instanceof FLActionBarButton) {
            ((FLActionBarButton) actionView).bind(this);
        }
        return this;
    }

    /** The item's on state (liked, followed...). */
    public FLActionBarMenuItem setActive(boolean active) {
        // Goes through setChecked, so it works whether or not checkable is set.
        return setChecked(active);
    }

    /** Is shown as a bar button (not only as an overflow row). */
    boolean showsAsAction() {
        // Example: flags IF_ROOM|WITH_TEXT (1|4 = 5) masked with ALWAYS|IF_ROOM (2|1 = 3) gives 1,
        // so the item shows in the bar; NEVER (0) shows only when pinned; a hidden item never
        // shows, even when pinned.
        return visible && (pinned || (showAsAction & (SHOW_AS_ACTION_ALWAYS | SHOW_AS_ACTION_IF_ROOM)) != 0);
    }

    /** A press of the item's button or row. */
    void performClick() {
        // A disabled item swallows the press: no toggle, no listener call and no bar call.
        if (!enabled) {
            return;
        }
        // The toggle happens before the listener runs, so a listener that reads isChecked sees the
        // new state.
        if (checkable) {
            setChecked(!checked);
        }
        // A listener that returns true consumes the press; false, or no listener, lets the press
        // fall through to the bar.
        if (clickListener != null && clickListener.onMenuItemClick(this)) {
            return;
        }
        if (actionBar != null) {
            actionBar.onMenuItemClick(this);
        }
    }

    /**
     * Called by the setters that change how the item looks or where it shows, so both the item's
     * own button and the bar are updated.
     */
    private void changed() {
        if (actionView instanceof FLActionBarButton) {
            ((FLActionBarButton) actionView).bind(this);
        }
        // Without a bar, a change shows only in the item's own button.
        if (actionBar != null) {
            actionBar.refresh();
        }
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public FLActionBarMenuItem setTitle(CharSequence title) {
        this.title = title;
        changed();
        return this;
    }

    @Override
    public FLActionBarMenuItem setTitle(int title) {
        // The resource is read at once and stored as text, so getTitle returns the string and not
        // the id.
        return setTitle(context.getString(title));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        titleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // Falls back to the full title when no condensed title was set.
        return titleCondensed != null ? titleCondensed : title;
    }

    @Override
    public FLActionBarMenuItem setIcon(Drawable icon) {
        this.icon = icon;
        // Clears iconId so the item no longer reports the earlier resource.
        iconId = 0;
        changed();
        return this;
    }

    @Override
    public FLActionBarMenuItem setIcon(int iconRes) {
        iconId = iconRes;
        // A resource id of 0 clears the icon, leaving the button to show the title.
        icon = iconRes != 0 ? context.getResources().getDrawable(iconRes) : null;
        changed();
        return this;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        numericShortcut = numericChar;
        alphaShortcut = alphaChar;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        numericShortcut = numericChar;
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return numericShortcut;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        alphaShortcut = alphaChar;
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return alphaShortcut;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public FLActionBarMenuItem setChecked(boolean checked) {
        this.checked = checked;
        // Only the item's own button is rebound. The bar is not refreshed, which fits because the
        // check state does not feed showsAsAction.
        if (actionView instanceof FLActionBarButton) {
            ((FLActionBarButton) actionView).bind(this);
        }
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        // Visibility feeds showsAsAction, so the bar is asked to refresh.
        this.visible = visible;
        changed();
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        changed();
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        // These flags feed showsAsAction, so changed() asks the bar to refresh.
        showAsAction = actionEnum;
        changed();
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        setShowAsAction(actionEnum);
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        // Replacing the view drops any button made earlier; a view that is not an
        // FLActionBarButton is not rebound on later changes.
        actionView = view;
        changed();
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        // Inflated with no parent, so the layout's root gets no layout params from a container.
        return setActionView(LayoutInflater.from(context).inflate(resId, null));
    }

    /** The item's own view, or the button made for it. */
    @Override
    public View getActionView() {
        // Created on the first call and kept, so repeated calls return the same button and later
        // setters rebind it.
        if (actionView == null) {
            FLActionBarButton button = new FLActionBarButton(context);
            button.bind(this);
            actionView = button;
        }
        return actionView;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        // The provider is ignored; getActionProvider always returns null.
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
        return this;
    }
}
