/*
 * A click listener created once per tab; it keeps the strip and that tab's position fixed from the
 * moment it is made.
 */
package flipboard.gui.personal;

import android.view.View;

/**
 * A tap on a tab pages the strip's pager to that tab; the pager's scroll callbacks then move the
 * indicator.
 */
class TabStripStatic$1 implements View.OnClickListener {
    final TabStripStatic strip;
    final int position;

    TabStripStatic$1(TabStripStatic strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // While the strip has no pager, a tap does nothing.
        if (strip.viewPager != null) {
            strip.viewPager.setCurrentItem(position);
        }
    }
}
