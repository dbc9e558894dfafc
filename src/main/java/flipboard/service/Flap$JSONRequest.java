/*
 * Generic request that takes its method and path at construction. It passes the whole reply object
 * to a JSON observer, or the error message on failure. A relogin error goes instead to an observer
 * that can ask for a new sign-in.
 */
package flipboard.service;

import flipboard.json.FLObject;

/**
 * A request whose whole reply goes to a JSON observer; most requests are of this kind.
 */
public class Flap$JSONRequest extends Flap$Request {
    public Flap$JSONResultObserver observer;

    public Flap$JSONRequest(Flap flap, User user) {
        super(flap, user);
    }

    public Flap$JSONRequest(Flap flap, User user, String method, String path) {
        super(flap, user);
        this.method = method;
        this.path = path;
    }

    @Override
    public Flap$JSONRequest param(String name, Object value) {
        super.param(name, value);
        return this;
    }

    /** Starts the request with the given observer, which may be null. */
    public Flap$JSONRequest send(Flap$JSONResultObserver observer) {
        this.observer = observer;
        start();
        return this;
    }

    @Override
    protected void onResult(FLObject reply) {
        if (observer != null) {
            observer.onSuccess(reply);
        }
    }

    @Override
    protected void onError(int code, String message) {
        // A service whose sign-in has ended: the observer offers to sign in to it again.
        if (code == ServiceReloginObserver.ERROR_RELOGIN && observer instanceof ServiceReloginObserver) {
            // params alternates names and values, so "service" counts as a name only at an even
            // index, with its value right after it. For example, ["service","x"] gives index 0 and
            // passes "x", while a "service" found only as a value passes null.
            int i = params.indexOf("service");
            ((ServiceReloginObserver) observer).onReloginNeeded(i >= 0 && i % 2 == 0 ? params.get(i + 1) : null, null, message);
            return;
        }
        if (observer != null) {
            observer.onFailure(message);
        }
    }
}
