/*
 * Builds a horizontal bar from a home button, the layout's own children, a stretching spacer and a
 * container of menu buttons. Its own views are added once, by whichever of inflation, attachment,
 * prepare, setSourceSection or refresh runs first. An FLActionBarMenu attached through setMenu
 * holds the items, and every change to that menu calls refresh. refresh rebuilds the buttons to
 * fit the bar's width and leaves the rest to an overflow dialog. The inverted flag drives the
 * background and every text colour, so colour changes go through refreshBackground.
 */
package flipboard.gui.actionbar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own action bar, placed in a screen's layout: a home (up) button, the children the
 * layout gives it (a title...), then the menu's buttons and an overflow button for the rest.
 * Presses of items without a listener go to the attached fragment, then to the screen
 * (onMenuItemSelected). A dark bar is "inverted".
 */
public class FLActionBar extends LinearLayout {

    /**
     * Created in the constructor but placed in the bar only by addOwnViews. Whether it has a
     * parent doubles as the flag that the bar's own views are already in.
     */
    final FLButton homeButton;
    final LinearLayout menuContainer;
    final FLButton overflowButton;
    /**
     * Null until setSourceSection runs; reset removes the view and sets this back to null.
     */
    FLLabelTextView sourceSectionView;
    FLActionBar$HomeButtonStyle homeButtonStyle = FLActionBar$HomeButtonStyle.REGULAR;
    /**
     * Picks dark or light colours for the background, the home button, the overflow button and the
     * source section.
     */
    boolean inverted;
    FLActionBarMenu menu;
    FlipboardActivity activity;
    Fragment fragment;
    /**
     * The open overflow dialog, kept so it can be dismissed when the menu closes or the bar leaves
     * its window.
     */
    AlertDialog overflowDialog;

    public FLActionBar(Context context) {
        this(context, null);
    }

    public FLActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A minimum height set by the layout is kept; only a bar without one gets the standard
        // action bar height.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.actionbar_height));
        }
        homeButton = new FLButton(context);
        homeButton.setBackgroundResource(0);
        homeButton.setAllCaps(false);
        // Hidden until enableUpButton, setHomeButtonStyle or setup shows it.
        homeButton.setVisibility(GONE);
        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no activity was attached and the bar's context is not a
                // FlipboardActivity.
                FlipboardActivity host = getActivity();
                if (host != null) {
                    host.onBackPressed();
                }
            }
        });
        menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(HORIZONTAL);
        menuContainer.setGravity(Gravity.CENTER_VERTICAL);
        overflowButton = new FLButton(context);
        overflowButton.setBackgroundResource(0);
        overflowButton.setAllCaps(false);
        // The overflow button is not placed here. refresh adds it to the menu container only when
        // some item is left over.
        overflowButton.setText(R.string.actionbar_more);
        overflowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverflow();
            }
        });
        // A layout's own background stays; a bar without one gets the light one.
        if (getBackground() == null) {
            refreshBackground();
        } else {
            applyTextColors();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // By this point the layout's own children are in place, so the home button goes in front
        // of them and the spacer and menu container go after them.
        addOwnViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A bar made in code has no inflation step.
        addOwnViews();
    }

    private void addOwnViews() {
        // Because several callers run this, the home button's parent is checked so the views are
        // added only once.
        if (homeButton.getParent() == null) {
            addView(homeButton, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The layout's own children sit after the home button; the menu takes the right.
            View spacer = new View(getContext());
            // A width of 0 with a weight of 1 lets the spacer take all leftover width, which
            // pushes the menu container to the right edge.
            addView(spacer, new LayoutParams(0, 0, 1));
            addView(menuContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The screen the bar is in. */
    FlipboardActivity getActivity() {
        // Falls back to the context only when no activity was attached through attachToFragment;
        // the result is then cached.
        if (activity == null && getContext() instanceof FlipboardActivity) {
            activity = (FlipboardActivity) getContext();
        }
        return activity;
    }

    /** Binds the bar to the screen it is in, before its menu is built. */
    public void prepare() {
        // Called only for its side effect of caching the activity.
        getActivity();
        addOwnViews();
    }

    /** Menu presses go to the fragment before its screen. */
    public void attachToFragment(FlipboardActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** Shows the up button and sets whether the bar is dark. */
    public void setup(boolean showUpButton, boolean inverted) {
        // setInverted also replaces the background with a plain colour, so calling setup drops any
        // background the layout gave the bar.
        setInverted(inverted);
        if (showUpButton) {
            enableUpButton();
        } else {
            homeButton.setVisibility(GONE);
        }
    }

    public void enableUpButton() {
        homeButton.setVisibility(VISIBLE);
        applyHomeButton();
    }

    public void setHomeButtonStyle(FLActionBar$HomeButtonStyle style) {
        homeButtonStyle = style;
        enableUpButton();
    }

    private void applyHomeButton() {
        // Only DOWN changes the label, to close; REGULAR and INVERTED both read back. The colour
        // follows the bar's inverted flag, not the style.
        homeButton.setText(homeButtonStyle == FLActionBar$HomeButtonStyle.DOWN ? R.string.actionbar_close : R.string.actionbar_back);
        homeButton.setTextColor(getResources().getColor(inverted ? R.color.actionbar_text_inverted : R.color.actionbar_text));
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        refreshBackground();
    }

    /** Dark bar when inverted, light otherwise; the texts follow. */
    public void refreshBackground() {
        setBackgroundColor(getResources().getColor(inverted ? R.color.actionbar_background_inverted : R.color.actionbar_background));
        // Runs after every background change so the texts never keep the other scheme's colour.
        applyTextColors();
    }

    private void applyTextColors() {
        int textColor = getResources().getColor(inverted ? R.color.actionbar_text_inverted : R.color.actionbar_text);
        overflowButton.setTextColor(textColor);
        if (sourceSectionView != null) {
            sourceSectionView.setTextColor(textColor);
        }
        applyHomeButton();
    }

    public FLActionBarMenu getMenu() {
        return menu;
    }

    public void setMenu(FLActionBarMenu menu) {
        // The old menu is detached first so its items stop pointing at this bar.
        if (this.menu != null) {
            this.menu.attach(null);
        }
        this.menu = menu;
        if (menu != null) {
            menu.attach(this);
        }
        // With a null menu, refresh just empties the button container.
        refresh();
    }

    /** Back to a bare bar: no menu, up button or source section. */
    public void reset() {
        // Setting the menu to null also empties the menu container, overflow button included.
        setMenu(null);
        homeButton.setVisibility(GONE);
        if (sourceSectionView != null) {
            removeView(sourceSectionView);
            sourceSectionView = null;
        }
    }

    /**
     * Names the section the screen was opened from (the given title, else the section's); a tap
     * opens it.
     */
    public void setSourceSection(final Section section, final Bundle navFrom, String title) {
        // The view is created and inserted only once; later calls only change its text, colour and
        // tap target.
        if (sourceSectionView == null) {
            sourceSectionView = new FLLabelTextView(getContext());
            sourceSectionView.setGravity(Gravity.CENTER_VERTICAL);
            // The home button must already be a child here. Otherwise indexOfChild returns -1 and
            // the new view would go to index 0, ahead of it.
            addOwnViews();
            addView(sourceSectionView, indexOfChild(homeButton) + 1, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A null title falls back to the section's own title.
        sourceSectionView.setText(title != null ? title : section.getTitle());
        sourceSectionView.setTextColor(getResources().getColor(inverted ? R.color.actionbar_text_inverted : R.color.actionbar_text));
        // Each call replaces the listener, so a tap opens the section and nav info given by the
        // latest call.
        sourceSectionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialHelper.openSectionFromLink(section, getContext(), navFrom);
            }
        });
    }

    /**
     * Rebuilds the menu buttons: items shown as actions get a button while there is room (pinned
     * ones always), the rest go to the overflow list.
     */
    public void refresh() {
        addOwnViews();
        // The buttons are rebuilt from scratch on each call, and every menu change triggers a
        // call.
        menuContainer.removeAllViews();
        if (menu == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Before the first layout the bar's width is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Half the bar is left to the title; each button takes at least 48dp.
        int room = Math.max(1, (int) (width / 2 / (48 * density)));
        // Example: a bar 1080 px wide at density 3 gives 540 / 144 = 3.75, so room for 3 buttons.
        int shown = 0;
        for (FLActionBarMenuItem item : menu.items) {
            // Pinned items are shown even past the room but still count toward it, so they can use
            // up the places of later items. Items earlier in the menu get buttons first.
            if (item.showsAsAction() && (item.pinned || shown < room)) {
                View view = item.getActionView();
                // A view can have only one parent, and Android throws when a view that is still
                // attached elsewhere is added, so it is taken out of its old container first.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                menuContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                shown++;
            }
        }
        // This check runs after the buttons are placed, because the overflow is every visible item
        // whose view did not land in the container.
        if (!getOverflowItems().isEmpty()) {
            menuContainer.addView(overflowButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The visible items that have no button in the bar. */
    List<FLActionBarMenuItem> getOverflowItems() {
        List<FLActionBarMenuItem> overflow = new ArrayList<FLActionBarMenuItem>();
        if (menu != null) {
            for (FLActionBarMenuItem item : menu.items) {
                // Items without a view always end up here, as do action items that did not fit.
                if (item.isVisible() && (item.actionView == null || item.actionView.getParent() != menuContainer)) {
                    overflow.add(item);
                }
            }
        }
        return overflow;
    }

    void showOverflow() {
        // The same list feeds both the titles and the click handler, so the index the dialog
        // returns points at the item whose title was shown, even if the menu changes while the
        // dialog is open.
        final List<FLActionBarMenuItem> overflow = getOverflowItems();
        if (overflow.isEmpty()) {
            return;
        }
        CharSequence[] titles = new CharSequence[overflow.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = overflow.get(i).getTitle();
        }
        overflowDialog = new FLAlertDialog$Builder(getContext()).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                overflow.get(which).performClick();
            }
        }).create();
        overflowDialog.show();
    }

    void dismissOverflow() {
        if (overflowDialog != null && overflowDialog.isShowing()) {
            overflowDialog.dismiss();
        }
        // The reference is cleared even when the dialog was already closed, so a later call does
        // nothing.
        overflowDialog = null;
    }

    /** An item without a click listener of its own was pressed. */
    void onMenuItemClick(MenuItem item) {
        // The fragment gets the first chance. Only when there is no fragment or it returns false
        // does the activity get the item, with feature id 0, the options panel.
        if (fragment != null && fragment.onOptionsItemSelected(item)) {
            return;
        }
        FlipboardActivity host = getActivity();
        if (host != null) {
            host.onMenuItemSelected(0, item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissed before the bar detaches so the dialog does not stay open once the bar has left
        // its window.
        dismissOverflow();
        super.onDetachedFromWindow();
    }
}
