/*
 * Runs the tabbed home screen: a ViewPager filled by TabPagerAdapter under a SlidingTabLayout
 * strip, where tab 0 is cast to a SectionFragment and tab 2 to a DiscoveryFragment. onCreate sends
 * the user to the first-run screen while do_first_launch is set, and otherwise injects views,
 * wires the tab listener, registers hint anchors and starts user and section fetches. Intents can
 * carry a start tab or a search query; handleStartTab removes the start-tab extra after reading
 * it, so the same intent moves the pager at most once. Otto subscriptions slide the tab strip or
 * the content view vertically, and click handlers named in layouts forward to the fragments.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import flipboard.app.R;
import flipboard.gui.FlipFragment$FlipUiEvent;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.discovery.DiscoveryFragment;
import flipboard.gui.personal.TabPagerAdapter;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.tabs.SlidingTabLayout;
import flipboard.gui.tabs.SlidingTabLayout$OnPageChangeListener;
import flipboard.io.UsageManager;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.usage.UsageTracker;
import flipboard.util.ActivityUtil;
import flipboard.util.MeteringHelper;
import flipboard.util.MeteringHelper$AccessType;

import java.util.List;

public class MainActivity extends FlipboardActivity {
    /**
     * Package-private so the ViewInjector can assign it during ButterKnife.inject in onCreate.
     */
    ViewPager viewPager;
    SlidingTabLayout slidingTabLayout;

    /**
     * Fragments are looked up by tab position through getFragment, so the positions 0 and 2 used
     * below depend on its order.
     */
    public TabPagerAdapter tabPagerAdapter;
    /**
     * Tab strip height in pixels, used as the strip's slide distance and returned by getProperty
     * for key_top_offset.
     */
    Integer topOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The setting defaults to true, so a fresh install opens FirstRunActivity and this
        // activity finishes; the return stops the rest of onCreate, which needs the layout and
        // injected views.
        if (FlipboardManager.instance.settingsPreferences.getBoolean("do_first_launch", true)) {
            Intent firstActivity = new Intent(this, FirstRunActivity.class);
            firstActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(firstActivity);
            finish();
            return;
        }
        setContentView(R.layout.main_tabs);
        // Must follow setContentView, because the injector looks the views up in the inflated
        // layout and fails on a missing one.
        ButterKnife.inject(this);
        topOffset = getResources().getDimensionPixelSize(R.dimen.tab_strip_height);
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabPagerAdapter);
        // Keeps up to five pages on each side of the current one alive instead of destroying them
        // when swiped away.
        viewPager.setOffscreenPageLimit(5);
        slidingTabLayout.setViewPager(0, viewPager, tabPagerAdapter);
        slidingTabLayout.setOnPageChangeListener(new SlidingTabLayout$OnPageChangeListener() {

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onTabClicked(int position) {
                // Calls the inherited onPageSelected, not the override below.
                super.onPageSelected(position);
                // With enable_scrolling off, which is the default, a click on the home tab scrolls
                // its SectionFragment back to the top.
                boolean noScroll = !FlipboardManager.instance.settingsPreferences.getBoolean("enable_scrolling", false);
                if (position == 0 && noScroll) {
                    SectionFragment sectionFragment = (SectionFragment) tabPagerAdapter.getFragment(0);
                    sectionFragment.onBackToTopClicked(null);
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageSelected(int position) {
                // Leaving the search tab hides the keyboard and tells the DiscoveryFragment;
                // because this branch wins, moving from tab 2 to tab 0 counts no homeFeedTabShown
                // event.
                if (position != currentPosition && currentPosition == 2) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
                    ((DiscoveryFragment) tabPagerAdapter.getFragment(currentPosition)).onTabDeselected();
                } else if (position == 0) {
                    UsageManager.instance.countEvent("homeFeedTabShown");
                } else if (position == 2){
                    UsageManager.instance.countEvent("searchTabShown");
                    new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.search).enqueue();
                }
                // Updated last so the checks above compare against the previously shown tab.
                currentPosition = position;
            }
        });

        // register tab views with the hint manager
        HintManager.instance.registerAnchor(slidingTabLayout.getTabView(0), "homeTabHint");
        // Anchors are keyed by name and removed by the same keys in onDestroy.
        HintManager.instance.registerAnchor(slidingTabLayout.getTabView(2), "searchTabHint");

        // Counts the home tab that is shown at start, before any tab change reaches the listener.
        UsageManager.instance.countEvent("homeFeedTabShown");

        User currentUser = FlipboardManager.instance.currentUser;
        currentUser.fetchMagazines();

        // section metadata is fetched only once
        // The flag is cleared before the fetch starts, so the fetch runs at most once even if it
        // fails.
        if (manager.settingsPreferences.getBoolean("need_to_fetch_meta_data_for_sections", true)) {
            manager.settingsPreferences.edit().putBoolean("need_to_fetch_meta_data_for_sections", false).apply();
            manager.fetchMetaDataForSections(FlipboardManager.instance.currentUser.sections);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Applies the new intent's start tab; onResume later reads getIntent(), which this method
        // does not replace.
        handleStartTab(intent);
        if (intent.hasExtra("key_search_text")) {
            String query = intent.getStringExtra("key_search_text");
            // Queries go to the DiscoveryFragment at tab 2, and the extra is then removed so this
            // intent no longer carries it.
            DiscoveryFragment discoveryFragment = (DiscoveryFragment) tabPagerAdapter.getFragment(2);
            discoveryFragment.search(query);
            intent.removeExtra("key_search_text");
        }
    }

    private void handleStartTab(Intent intent) {
        if (intent.hasExtra("key_start_tab")) {
            // A missing extra and an explicit -1 both leave the current page; otherwise the pager
            // jumps to the tab without a smooth scroll.
            int startTab = intent.getIntExtra("key_start_tab", -1);
            if (startTab != -1) {
                viewPager.setCurrentItem(startTab, false);
            }
        }
        // Removed even when absent or -1, so a later onResume on the same intent does not pull the
        // user back to that tab.
        intent.removeExtra("key_start_tab");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the two registerAnchor calls from onCreate by their keys.
        HintManager.instance.unregisterAnchor("homeTabHint");
        HintManager.instance.unregisterAnchor("searchTabHint");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming on the search tab logs the same search enter event that onPageSelected logs
        // when the tab is selected.
        if (viewPager.getCurrentItem() == 2) {
            new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.search).enqueue();
        }
        // Section loading runs off the main thread; each section is updated only when it reports
        // needsUpdate, but every section gets refreshStatus.
        manager.runInBackground("MainActivity:onResume", new Runnable() {
            @Override
            public void run() {
                User user = manager.currentUser;
                user.ensureSectionsLoaded();
                for (Section section : user.sections) {
                    if (section.needsUpdate()) {
                        section.update();
                    }
                    section.refreshStatus();
                }
            }
        });
        manager.showUpdateOrRateMePrompt(this);
        // Applies a start tab carried by the launching intent.
        handleStartTab(getIntent());
    }

    @Override
    public final boolean hasActionBar() {
        // This screen uses the tab strip instead of an action bar, so getFlActionBar returns null.
        return false;
    }

    @Override
    public final FLActionBar getFlActionBar() {
        return null;
    }

    @Subscribe
    public void flipUiChanged(FlipFragment$FlipUiEvent event) {
        if (event.visible) {
            // Offsets are relative, so the strip's position is the sum of all events: with a 48px
            // strip, a visible event moves it to -48 and a following hidden event brings it back
            // to 0.
            slidingTabLayout.animate().translationYBy(-topOffset).start();
        } else {
            slidingTabLayout.animate().translationYBy(topOffset).start();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The current page's fragment gets the item first; the activity handles it only when the
        // fragment returns false.
        FlipboardFragment fragment = tabPagerAdapter.getFragment(viewPager.getCurrentItem());
        return fragment.onOptionsItemSelected(item) || super.onMenuItemSelected(featureId, item);
    }

    @Override
    public final <T> T getProperty(String key, T defaultValue) {
        Object result;
        try {
            // The key is compared by reference with ==, so only the same String instance returns
            // topOffset; a ClassCastException from the inherited lookup falls back to
            // defaultValue.
            result = key == "key_top_offset" ? topOffset : super.getProperty(key, defaultValue);
        } catch (ClassCastException e) {
            result = defaultValue;
        }
        return (T) result;
    }

    @Subscribe
    public void toggleTabVisibility(MainActivity$TranslateContentViewYEvent event) {
        if (event.visible) {
            // Showing shifts the content up only while its y is not negative and hiding shifts it
            // back only while y is negative, so repeated events of one kind do not stack; showing
            // takes 100 ms and hiding 200 ms.
            if (findViewById(android.R.id.content).getY() >= 0) {
                findViewById(android.R.id.content).animate().setDuration(100).translationYBy(-event.translationY).start();
            }
        } else {
            if (findViewById(android.R.id.content).getY() < 0) {
                findViewById(android.R.id.content).animate().setDuration(200).translationYBy(event.translationY).start();
            }
        }
    }

    public void onPageboxClick(View view) {
        FlipboardManager fm = FlipboardManager.instance;
        // Clicks that arrive while a touch is moving are dropped; the rest go to the home
        // SectionFragment at tab 0.
        if (!fm.isTouchMoving() && view != null) {
            ((SectionFragment)tabPagerAdapter.getFragment(0)).onPageboxClick(view);
        }
    }

    public void onPageboxMoreClicked(View view) {

    }

    @Override
    public final Section getCurrentSection() {
        // The home section stands for the whole screen, whichever tab is shown.
        return FlipboardManager.instance.currentUser.homeSection;
    }

    public void onBrickClicked(View view) {
        ContentDrawerListItem listItem = (ContentDrawerListItem) view.getTag();
        Section section = Section.fromListItem(listItem);
        final String navFrom = UsageEventV2$SectionNavFrom.simple_content_guide.toString();
        // Section ids starting with synthetic/fullContentGuide open the content drawer screen
        // flagged as opened from discovery; all others open as a section with the
        // simple_content_guide nav source.
        if (section.getSectionId().startsWith("synthetic/fullContentGuide")) {
            Intent contentDrawerIntent = new Intent(this, ContentDrawerPhoneActivity.class);
            contentDrawerIntent.putExtra("opened_from_discovery", true);
            startActivity(contentDrawerIntent);
        } else {
            ActivityUtil.openSection(this, section, navFrom);
        }
    }

    @Override
    protected final String getCurrentSectionKey() {
        return FlipboardManager.instance.currentUser.homeSection.meta.key;
    }

    @Override
    public final List<FeedItem> getCurrentItems() {
        FlipboardFragment currentFragment = tabPagerAdapter.getFragment(viewPager.getCurrentItem());
        // Only a SectionFragment page supplies its visible items; other tabs use the inherited
        // list.
        if (currentFragment instanceof SectionFragment) {
            return ((SectionFragment) currentFragment).getCurrentPageItems();
        } else {
            return super.getCurrentItems();
        }
    }

    public void onPriceTagButtonClicked(View view) {
        FeedItem item = (FeedItem) view.getTag();
        if (item != null) {
            UsageTracker.trackItemTap(item);
            MeteringHelper$AccessType accessType = MeteringHelper.getAccessType(this, item);
            // The plain DetailActivity is used only for paywalled items with some access; for
            // example an item with null paywallInfo opens DetailActivityStayOnRotation whatever
            // its access type.
            boolean usePlainDetail = item.paywallInfo != null && accessType != MeteringHelper$AccessType.NONE;
            String itemId = item.getItemId();
            Intent i = new Intent(this, (usePlainDetail ? DetailActivity.class : DetailActivityStayOnRotation.class));
            // The detail screen opens on the coverstories section with this item current, under
            // request code 101.
            i.putExtra("sid", "auth/flipboard/coverstories");
            i.putExtra("extra_current_item", itemId);
            startActivityForResult(i, 101);
        }
    }

    public void onBackToTopClicked(View v) {
        FlipboardFragment fragment = tabPagerAdapter.getFragment(0);
        // The home tab is scrolled to the top only when its fragment is a SectionFragment.
        if (fragment instanceof SectionFragment) {
            ((SectionFragment) fragment).onBackToTopClicked(null);
        }
    }
}
