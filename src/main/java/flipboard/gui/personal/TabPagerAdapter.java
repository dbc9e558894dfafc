/*
 * Supplies the five tabs of a pager: home or topic feed, following, search, notifications and
 * profile, each with an icon and, for the first three, a title. getItem creates a new fragment per
 * position, while instantiateItem and destroyItem keep a SparseArray of the fragments currently
 * attached so getFragment can return them by position.
 */
package flipboard.gui.personal;
import flipboard.app.R;
import flipboard.objs.UsageEventV2$SectionNavFrom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import flipboard.activities.FlipboardFragment;
import flipboard.gui.discovery.DiscoveryFragment;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionFragmentScrolling;
import flipboard.gui.tabs.FragmentPagerAdapterWithIcon;
import flipboard.gui.toc.TocSubTabsFragment;
import flipboard.objs.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

public class TabPagerAdapter extends FragmentPagerAdapterWithIcon {

    /**
     * Holds only positions between instantiateItem and destroyItem; any other position reads as
     * null from getFragment.
     */
    private SparseArray<FlipboardFragment> fragments = new SparseArray<FlipboardFragment>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match the cases handled in getItem and getPageIconResId, which cover positions 0 to
        // 4.
        return 5;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
        case 0:
            boolean scrolling = FlipboardManager.instance.settingsPreferences.getBoolean("enable_scrolling", false);
            Section section;
            // With settings_topic_feed on, each call builds a new tmix Section and adds it to the
            // current user; otherwise the user's home section is shown.
            if (FlipboardManager.instance.settingsPreferences.getBoolean("settings_topic_feed", false)) {
                section = new Section("auth/flipboard/flirt/tmix", null, null, null, false);
                FlipboardManager.instance.currentUser.addSection(section);
            }
            else {
                section = FlipboardManager.instance.currentUser.homeSection;
            }
            // The scrolling variant returns at once, so only the plain SectionFragment gets the
            // startup source and sid arguments below.
            if (scrolling) {
                return SectionFragmentScrolling.newInstance(section, true);
            }
            else {
                fragment = new SectionFragment();
                Bundle sectionNavFrom = new Bundle(1);
                sectionNavFrom.putString("source", UsageEventV2$SectionNavFrom.startup.toString());
                Bundle extras = new Bundle(2);
                extras.putString("sid", section.getSectionId());
                extras.putBundle("extra_content_discovery_from_source", sectionNavFrom);
                fragment.setArguments(extras);
            }
            break;
        case 1:
            fragment = new TocSubTabsFragment();
            break;
        case 2:
            fragment = new DiscoveryFragment();
            break;
        case 3:
            fragment = new NotificationsFragment();
            break;
        case 4:
            fragment = ActivityUtil.createProfileFragment();
            break;
        default:
            // Positions outside 0 to 4 fail here, while getPageIconResId returns -1 for them
            // instead.
            throw new IllegalStateException("Trying to create fragment for invalid position: " + position);
        }
        return fragment;
    }

    @Override
    public int getPageIconResId(int position) {
        int id;
        switch (position) {
        case 0:
            id = R.drawable.tab_home;
            break;
        case 1:
            id = R.drawable.tab_following;
            break;
        case 2:
            id = R.drawable.tab_search;
            break;
        case 3:
            id = R.drawable.tab_notifications;
            break;
        case 4:
            id = R.drawable.tab_profile;
            break;
        default:
            id = -1;
            break;
        }
        return id;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 3 and 4 and any other value get a null title; position 0 follows the same
        // settings_topic_feed flag as getItem.
        String title = null;
        switch (position) {
            case 0:
                boolean enableTopics = FlipboardManager.instance.settingsPreferences.getBoolean("settings_topic_feed", false);
                title = enableTopics ? "Topic Feed" : "Home";
            break;
            case 1:
                title = "Following";
            break;
            case 2:
                title = "Search";
            break;
        }

        return title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Whatever the superclass returns is cast to FlipboardFragment and recorded under its
        // position.
        FlipboardFragment fragment = (FlipboardFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass handles it, so getFragment stops returning it.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position that is not currently instantiated.
     */
    public FlipboardFragment getFragment(int position) {
        return fragments.get(position);
    }

}
