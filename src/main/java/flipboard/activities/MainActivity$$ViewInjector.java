/*
 * Fills MainActivity's pager and tab strip fields with views looked up by id in the given source,
 * failing through findRequiredView when either view is missing, and reset sets both fields back to
 * null.
 */
package flipboard.activities;

import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.tabs.SlidingTabLayout;

public class MainActivity$$ViewInjector implements ButterKnife.Injector<MainActivity> {
    public void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
        target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.slidingTabLayout = (SlidingTabLayout) finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabLayout'");
    }

    public void reset(MainActivity target) {
        target.viewPager = null;
        target.slidingTabLayout = null;
    }
}
