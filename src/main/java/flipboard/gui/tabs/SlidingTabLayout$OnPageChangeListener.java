/*
 * A ViewPager listener with empty bodies, plus onTabClicked, so subclasses override only the
 * callbacks they use; SlidingTabLayout forwards the pager's callbacks and tab taps to it.
 * SlidingTabLayout never writes currentPosition, so keeping it current is up to the subclass.
 */
package flipboard.gui.tabs;

import android.support.v4.view.ViewPager;

/**
 * The pager's page changes as SlidingTabLayout passes them on, plus taps on a tab (also on the
 * tab already shown, e.g. to scroll its page back to the top). Listeners override what they use.
 */
public class SlidingTabLayout$OnPageChangeListener implements ViewPager.OnPageChangeListener {
    /** The page shown before the current change; listeners update it after comparing. */
    public int currentPosition;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Called after the pager was told to show the tapped page, including when that page was
     * already showing.
     */
    public void onTabClicked(int position) {
    }
}
