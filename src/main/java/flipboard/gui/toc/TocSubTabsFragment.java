/*
 * Inflates the sub-tab layout and wires a pager to a tab strip. The adapter supplies the pages,
 * the pager reports page changes to the strip, and the strip is given both the adapter and the
 * pager so it can draw titles and switch pages. The views are looked up again each time the view
 * is created.
 */
package flipboard.gui.toc;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.personal.TabStripStatic;

/**
 * The following tab: the grid of followed sections and the people and topics lists, as pages under
 * a strip of sub tabs.
 */
public class TocSubTabsFragment extends FlipboardFragment {
    ViewPager viewPager;
    TabStripStatic tabStrip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.toc_sub_tabs, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.toc_sub_tabs_pager);
        tabStrip = (TabStripStatic) view.findViewById(R.id.toc_sub_tabs_strip);
        // The pages are fragments of this fragment, so they go with it when the tab is destroyed.
        TocSubTabsFragment$SubTabsAdapter adapter = new TocSubTabsFragment$SubTabsAdapter(getChildFragmentManager(), getResources());
        viewPager.setAdapter(adapter);
        // With the limit equal to the page count (3), every page stays created while the user
        // swipes, so the grid and both lists keep their state.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setOnPageChangeListener(tabStrip);
        // The strip is set up after the adapter is attached, so the pager it receives already has
        // its pages.
        tabStrip.setUp(adapter, viewPager);
        return view;
    }
}
