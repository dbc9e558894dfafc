/*
 * Base for push notification backends. getInstance returns the one implementation held in
 * BuildConfig after setting its context to the caller's, so callers share it and the last context
 * wins.
 */
package flipboard.service;

import android.content.Context;

import flipboard.app.BuildConfig;
import flipboard.util.Log;

public abstract class PushServiceManager {
    public static Log log = Log.getLog("push notification");
    public Context context;
    protected static boolean allowedByDefault = true;

    public static PushServiceManager getInstance(Context context) {
        PushServiceManager pushServiceManager = BuildConfig.pushServiceManager;
        pushServiceManager.context = context;
        return pushServiceManager;
    }

    public static boolean isPushAllowed(User user) {
        // Refused while the data-use dialog is pending and for a null user; anonymous users pass
        // only when allowedByDefault is true.
        return !FlipboardManager.instance.shouldShowDataUseDialog && (user != null && (!user.isAnonymous() || allowedByDefault));
    }

    public abstract void registerUser(User user);

    public abstract void unregisterUser(User user);

    public static boolean areNotificationsEnabled() {
        return FlipboardManager.instance.getConfigSetting().NotificationsEnabled;
    }
}
