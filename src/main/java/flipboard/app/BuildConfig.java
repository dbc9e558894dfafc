package flipboard.app;

import flipboard.service.FlapPushServiceManager;
import flipboard.service.PushServiceManager;

/**
 * What differs between builds of the app.
 */
public final class BuildConfig {

    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "flipboard.app";

    /** How this build receives push notifications; see PushServiceManager.getInstance. */
    public static final PushServiceManager pushServiceManager = new FlapPushServiceManager();
}
