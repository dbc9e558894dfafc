/*
 * Called with a carousel page's position and item when that page is shown.
 */
package flipboard.gui.section.scrolling.component;

/**
 * Told which page of a carousel is showing, with its item.
 */
public interface CarouselComponent$OnPageSelectedListener<T> {
    void bindItem(int position, T item);
}
