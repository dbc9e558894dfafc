/*
 * Observer for push token requests that only logs the outcome, naming the action and the user's
 * uid.
 */
package flipboard.service;

import flipboard.json.FLObject;

/**
 * Logs how a push registration or unregistration of a user ended; there is nothing to retry, the
 * next change of user or start registers again.
 */
class FlapPushServiceManager$1 implements Flap$JSONResultObserver {
    /**
     * The user whose uid appears in both log lines.
     */
    final User user;
    /**
     * A past-tense verb such as "registered" or "unregistered", placed in both log lines.
     */
    final String action;

    FlapPushServiceManager$1(User user, String action) {
        this.user = user;
        this.action = action;
    }

    @Override
    public void onSuccess(FLObject result) {
        PushServiceManager.log.info("%s %s for push", action, user.uid);
    }

    @Override
    public void onFailure(String message) {
        PushServiceManager.log.warning("push: not %s %s: %s", action, user.uid, message);
    }
}
