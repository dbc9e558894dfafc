/*
 * Positions run from 0 to getPageCount() - 1, and each is passed to both the icon call and the
 * title call.
 */
package flipboard.gui.personal;

/**
 * What TabStripStatic reads from the pager's adapter to build its tabs: an icon per page, or the
 * page title where the icon id is 0.
 */
public interface TabStripStatic$ImageFragmentPagerAdapter {
    int getPageCount();

    int getIconResId(int position);

    CharSequence getPageTitle(int position);
}
