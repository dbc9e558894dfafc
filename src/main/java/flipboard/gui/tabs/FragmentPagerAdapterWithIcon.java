/*
 * Adds a per-page icon resource to FragmentPagerAdapter, which SlidingTabLayout reads when it
 * builds each tab.
 */
package flipboard.gui.tabs;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter whose pages also have an icon, shown by SlidingTabLayout as the tab.
 */
public abstract class FragmentPagerAdapterWithIcon extends FragmentPagerAdapter {

    public FragmentPagerAdapterWithIcon(FragmentManager fm) {
        super(fm);
    }

    /** The tab icon of the page; 0 or less for none (the title shows instead). */
    public abstract int getPageIconResId(int position);
}
