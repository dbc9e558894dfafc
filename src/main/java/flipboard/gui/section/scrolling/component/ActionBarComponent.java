/*
 * Gives an action bar a menu with one always-shown follow button, and links the bar to a slider
 * hider that moves a content view as a list scrolls. The slider is started in a posted runnable,
 * after the bar has a measured height. The public visible flag, changed through setVisible, gates
 * follow-button updates, the slider threshold and scroll forwarding. While it is false those calls
 * do nothing.
 */
package flipboard.gui.section.scrolling.component;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.FLSliderHider;
import flipboard.gui.FLSliderHider$OnListViewScrollEvent;
import flipboard.gui.FLSliderHider$ScrollTrackingType;
import flipboard.gui.FLSliderHider$SliderView;
import flipboard.gui.FLSliderHider$TranslateSlider;
import flipboard.gui.FollowButton;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.objs.FeedSectionLink;

public class ActionBarComponent implements FLSliderHider$SliderView {
	private final FLActionBar actionBar;
	final FLSliderHider sliderHider = new FLSliderHider();
	public final FollowButton followButton;

	/**
	 * Starts true. Setting it false turns the update methods below into no-ops, but the slider set
	 * up in the constructor is left in place.
	 */
	public boolean visible = true;

	public ActionBarComponent(final View contentView, final FLActionBar actionBar) {
		this.actionBar = actionBar;

		Context context = actionBar.getContext();
		followButton = new FollowButton(context);
		followButton.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		FLActionBarMenu menu = new FLActionBarMenu(context);
		FLActionBarMenuItem menuItem = menu.addItem("follow_button");
		menuItem.actionView = followButton;
		// SHOW_AS_ACTION_ALWAYS keeps the follow button in the bar itself rather than in an
		// overflow menu.
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		actionBar.setMenu(menu);
		actionBar.setup(true, false);

		actionBar.refreshBackground();

		// The action bar height is only known after layout, so set up the slider afterwards
		actionBar.post(new Runnable() {
			@Override
			public void run() {
				int actionBarHeight = actionBar.getMeasuredHeight();
				sliderHider.start(actionBarHeight);
				// The content view's slider gets an offset of minus the bar height, with linear
				// scroll tracking. For a 56-pixel bar, the value passed is -56.
				sliderHider.addSlider(new FLSliderHider$TranslateSlider(contentView, -actionBarHeight, FLSliderHider$ScrollTrackingType.LINEAR));
			}
		});
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
		// Hiding uses GONE, so the bar also gives up its layout space.
		actionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final void updateSectionLink(FeedSectionLink sectionLink) {
		if (visible) {
			followButton.setSectionLink(sectionLink);
		}
	}

	public final void setSliderOffset(int offset) {
		if (visible) {
			// Writes straight into the slider hider's threshold field rather than through a
			// method.
			sliderHider.threshold = offset;
		}
	}

	@Override
	public final void onScroll(FLSliderHider$OnListViewScrollEvent scrollEvent) {
		if (visible) {
			sliderHider.onListViewScroll(scrollEvent);
		}
	}
}
