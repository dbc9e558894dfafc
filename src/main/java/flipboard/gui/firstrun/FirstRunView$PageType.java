/*
 * Index 0 of a FirstRunView reports cover; every other index reports category_selector.
 */
package flipboard.gui.firstrun;

/**
 * The first-run pages, as the usage events name them.
 */
public enum FirstRunView$PageType {
    cover,
    category_selector
}
