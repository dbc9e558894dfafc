/*
 * Declares the one call a pagebox view needs beyond TabletItem: receiving the sidebar group it
 * shows.
 */
package flipboard.gui.item;

import flipboard.objs.SidebarGroup;

/**
 * A view that shows a pagebox: a sidebar group of the section (a list, a grid, a carousel of
 * sections to open, or people to follow) set on its page or in the list.
 */
public interface PageboxView extends TabletItem {
    void setPagebox(SidebarGroup pagebox);
}
