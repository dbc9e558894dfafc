/*
 * Registers or unregisters this device with the app's server for a user's notifications by posting
 * a token. The token is built from the device udid, so register and unregister send the same
 * value. Both requests report their result through FlapPushServiceManager$1, which only logs it.
 */
package flipboard.service;

/**
 * Push notifications through the app's own server: the device's registration id is handed to
 * the server for the signed-in user, which then sends that user's notifications to it. The
 * messaging on the device itself is a stand-in, so the registration id is made from the device's
 * udid.
 */
public class FlapPushServiceManager extends PushServiceManager {

    /**
     * Built from the udid alone, so it is the same on every call and unregistering names what
     * registering sent. FlipboardManager.instance must already exist.
     */
    String getRegistrationId() {
        return "device:" + FlipboardManager.instance.deviceUdid;
    }

    @Override
    public void registerUser(final User user) {
        // Nothing is sent unless push is allowed for this user and notifications are enabled.
        if (!isPushAllowed(user) || !areNotificationsEnabled()) {
            return;
        }
        FlipboardManager.instance.request(user, "POST", "/v1/flipboard/registerNotificationToken")
                .param("token", getRegistrationId())
                .send(new FlapPushServiceManager$1(user, "registered"));
    }

    @Override
    public void unregisterUser(final User user) {
        // Skips only a null or anonymous user; unlike registering, it does not check whether
        // notifications are enabled.
        if (user == null || user.isAnonymous()) {
            return;
        }
        FlipboardManager.instance.request(user, "POST", "/v1/flipboard/unregisterNotificationToken")
                .param("token", getRegistrationId())
                .send(new FlapPushServiceManager$1(user, "unregistered"));
    }
}
