/*
 * The three looks the bar's home button can take.
 */
package flipboard.gui.actionbar;

/**
 * The home (up) button: REGULAR and INVERTED (the settings screens' light bars) go back, its label
 * in the bar's colours; DOWN closes a screen that slid up (a flip sheet).
 */
public enum FLActionBar$HomeButtonStyle {
    REGULAR, INVERTED, DOWN
}
