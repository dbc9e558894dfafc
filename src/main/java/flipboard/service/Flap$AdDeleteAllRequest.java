/*
 * Posts a delete-all call to an ad server. Its base address comes from the app's private settings,
 * with a built-in default when none is stored.
 */
package flipboard.service;

import android.content.Context;

/**
 * Clears what the internal ad server keeps about the user, such as how often each ad was shown.
 * It goes to the internal ad server of the debug settings, not to the app's server.
 */
public class Flap$AdDeleteAllRequest extends Flap$JSONRequest {
    public static final String DEFAULT_INTERNAL_AD_SERVER = "http://ad-internal.example:35468";

    public Flap$AdDeleteAllRequest(Flap flap, User user) {
        super(flap, user, "POST", null);
    }

    /**
     * The setting is read at submit time, so a changed value applies to the next submit.
     */
    public final void submit(Flap$JSONResultObserver observer) {
        String base = flap.appContext.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE)
                .getString("adserver_internal_baseurl", DEFAULT_INTERNAL_AD_SERVER);
        // Trailing slashes are stripped so that base and path join with exactly one slash; a base
        // ending in two slashes loses both.
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        path = base + "/ad/deleteAll";
        send(observer);
    }
}
