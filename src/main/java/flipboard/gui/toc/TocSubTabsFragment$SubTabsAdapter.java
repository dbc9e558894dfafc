/*
 * Supplies the three pages of a sub-tab pager and their titles. getItem builds a new fragment for
 * positions 0 to 2, and getPageTitle gives the matching string resource. The tab strip's interface
 * methods report the same count and no icon. FragmentPagerAdapter calls getItem only when its
 * fragment manager holds no fragment for a position yet, so the order of the cases is the order of
 * the tabs.
 */
package flipboard.gui.toc;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import flipboard.app.R;
import flipboard.gui.personal.TabStripStatic$ImageFragmentPagerAdapter;
import flipboard.gui.personal.TocDrawerListFragment;
import flipboard.gui.personal.TocDrawerListFragment$Filter;
import flipboard.gui.personal.TocGridFragment;

/**
 * The sub tabs of the following tab, in order: the grid of everything followed, then people, then
 * topics. They are shown by title, so no page has an icon.
 */
class TocSubTabsFragment$SubTabsAdapter extends FragmentPagerAdapter implements TabStripStatic$ImageFragmentPagerAdapter {
    /**
     * Used only to look up page titles; it is taken from the hosting fragment when the adapter is
     * built.
     */
    private final Resources resources;

    TocSubTabsFragment$SubTabsAdapter(FragmentManager fm, Resources resources) {
        super(fm);
        this.resources = resources;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TocGridFragment();
            case 1:
                return TocDrawerListFragment.newInstance(TocDrawerListFragment$Filter.PEOPLE);
            case 2:
                return TocDrawerListFragment.newInstance(TocDrawerListFragment$Filter.TOPICS);
            default:
                // getCount always reports 3, so the pager never asks for a position past 2.
                throw new IllegalStateException("No sub tab at position " + position);
        }
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and getPageTitle when a tab is added or
        // removed.
        return 3;
    }

    @Override
    public int getPageCount() {
        return getCount();
    }

    @Override
    public int getIconResId(int position) {
        // Zero for every position means that no page has an icon resource.
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return resources.getString(R.string.toc_tab_all);
            case 1:
                return resources.getString(R.string.toc_tab_people);
            // Any position other than 0 or 1 gets the topics title, including out-of-range
            // positions, where getItem would throw instead.
            default:
                return resources.getString(R.string.toc_tab_topics);
        }
    }
}
