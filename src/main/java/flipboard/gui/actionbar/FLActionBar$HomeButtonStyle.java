package flipboard.gui.actionbar;

/**
 * The home (up) button: REGULAR goes back on a light bar, INVERTED the same on a dark bar, DOWN
 * closes a screen that slid up (a flip sheet).
 */
public enum FLActionBar$HomeButtonStyle {
    REGULAR, INVERTED, DOWN
}
