/*
 * Holds one shared instance whose only job is to send the delete-all request for the current
 * user's ad state.
 */
package flipboard.service;

/**
 * The ad server caps how often it shows an ad to a user; that state is the server's, kept per
 * user. Clearing it lets the ads show again (a debug setting).
 */
public class FrequencyCapManager {
    public static final FrequencyCapManager instance = new FrequencyCapManager();

    public final void clearFrequencyCapUserState() {
        FlipboardManager manager = FlipboardManager.instance;
        new Flap$AdDeleteAllRequest(manager.getFlap(), manager.currentUser).submit(null);
    }
}
