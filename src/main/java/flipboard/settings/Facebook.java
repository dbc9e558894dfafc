/*
 * Holds one boolean setting, which Settings.load fills from the class's own preferences when the
 * class initializes.
 */
package flipboard.settings;

/**
 * The Facebook settings.
 */
public class Facebook extends Settings {

    /** Likes of the app's items in public sections are shared on Facebook too. */
    public static boolean implicit_share_facebook;

    static {
        load(Facebook.class);
    }
}
