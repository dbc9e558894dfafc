/*
 * Base of the sign-in and account-creation requests. Each is always a POST to the path the
 * subclass gives, and a successful reply is parsed whole into a UserInfo. Failures keep the
 * server's code. A maintenance reply goes to the observer's notifyMaintenance instead of the base
 * toast-and-error handling.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.UserInfo;

/**
 * A request that signs in or creates an account. The reply is the account's UserInfo (its user id,
 * services and properties), which the observer receives; the server also sets the session cookie.
 */
public class Flap$AccountRequest extends Flap$Request {
    /**
     * Set by the caller or a subclass before the request runs; while it is null, every outcome is
     * dropped.
     */
    public Flap$AccountRequestObserver observer;

    public Flap$AccountRequest(Flap flap, User user, String path) {
        super(flap, user);
        this.method = "POST";
        this.path = path;
    }

    @Override
    protected void onResult(FLObject reply) {
        UserInfo info = JsonSerializationWrapper.fromJson(reply.toString(), UserInfo.class);
        if (observer != null) {
            observer.notifySuccess(info);
        }
    }

    @Override
    protected void onError(int code, String message) {
        if (observer != null) {
            observer.notifyFailureWithCode(code, message);
        }
    }

    @Override
    protected void onMaintenance(String message) {
        if (observer != null) {
            observer.notifyMaintenance();
        }
    }
}
