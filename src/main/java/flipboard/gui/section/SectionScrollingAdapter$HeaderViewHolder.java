/*
 * Caches a sticky header's title view, stored as the header row's tag.
 */
package flipboard.gui.section;

import android.widget.TextView;

class SectionScrollingAdapter$HeaderViewHolder {
    TextView titleView;
}
