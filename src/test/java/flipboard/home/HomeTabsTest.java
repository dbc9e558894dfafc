/*
 * Checks that, once first launch is cleared, LaunchActivity starts MainActivity, and that each of
 * the main screen's five tabs selects its own page of the pager. It then hands the running
 * activity a new intent carrying a start tab and a search text, and checks that the pager moves
 * there and the results appear.
 */
package flipboard.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import flipboard.activities.LaunchActivity;
import flipboard.activities.MainActivity;
import flipboard.app.R;
import flipboard.gui.discovery.DiscoveryFragment;
import flipboard.gui.personal.NotificationsFragment;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.tabs.SlidingTabLayout;
import flipboard.gui.toc.TocSubTabsFragment;
import flipboard.testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabsTest extends AppTest {

    /** After first run the launcher opens the home; a tap on a tab shows its page. */
    @Test
    public void homeTabsSwitch() {
        // Clears the first-launch flag so that the launcher's next started activity is
        // MainActivity; that intent is read from Robolectric's shadow and then built into a live
        // activity.
        manager().clearFirstLaunch();
        Intent start = shadowOf(launch(LaunchActivity.class)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        SlidingTabLayout tabs = (SlidingTabLayout) main.findViewById(R.id.sliding_tabs);
        assertEquals(0, pager.getCurrentItem());
        Class<?>[] pages = {SectionFragment.class, TocSubTabsFragment.class, DiscoveryFragment.class, NotificationsFragment.class};
        // Tabs are clicked from the last to the first, so every click moves the pager away from
        // the page it is on, including index 0 at the end. Exactly one tab view must be selected
        // after each click.
        for (int i = 4; i >= 0; i--) {
            tabs.getTabView(i).performClick();
            settle(50);
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < 5; j++) {
                assertEquals(i == j, tabs.getTabView(j).isSelected());
            }
            // Only the first four pages have a fragment class to check; the fifth tab is checked
            // by the pager index alone.
            if (i < pages.length) {
                assertTrue(pages[i].isInstance(main.tabPagerAdapter.getFragment(i)));
            }
        }
        // A search from elsewhere: the start tab and the search text of the intent.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("key_start_tab", 2).putExtra("key_search_text", "travel"));
        assertEquals(2, pager.getCurrentItem());
        waitFor("the results", () -> texts(main.tabPagerAdapter.getFragment(2).getView()).contains("Slow Road"));
    }
}
