/*
 * The two colour schemes a menu item's button can use.
 */
package flipboard.gui.actionbar;

/**
 * Colours of a menu button: NORMAL for a light bar, INVERTED for a dark one.
 */
public enum FLActionBar$FLActionBarButtonStyle {
    NORMAL, INVERTED
}
