/*
 * What a section header provides: setItem shows a section, onScrollEvent receives the list's
 * scroll events, and getView returns the view to place in the layout.
 */
package flipboard.gui.section.scrolling.header;

import android.view.View;

import flipboard.gui.FLSliderHider$OnListViewScrollEvent;
import flipboard.service.Section;

/**
 * The header of a section: its bar on flip pages and the top row of its list. It shows the
 * section, and hears the list scroll so it can slide away.
 */
public interface HeaderView {
    void setItem(Section section);

    void onScrollEvent(FLSliderHider$OnListViewScrollEvent event);

    View getView();
}
