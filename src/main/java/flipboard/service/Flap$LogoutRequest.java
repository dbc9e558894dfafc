/*
 * Posts a logout for the service named in the public field and passes the reply to callback.
 */
package flipboard.service;

/**
 * Signs the user out of one service on the server; for "flipboard" it ends the session. The
 * fields are read when the request runs; callback may stay null.
 */
public class Flap$LogoutRequest extends Flap$JSONRequest {
    public String service;
    public Flap$JSONResultObserver callback;

    public Flap$LogoutRequest(Flap flap, User user) {
        super(flap, user, "POST", "/v1/flipboard/logout");
    }

    @Override
    protected void prepare() {
        params.clear();
        param("service", service);
        // observer is copied from callback at run time, so callback can be assigned after
        // creation; while it is null, no one is told the outcome.
        observer = callback;
    }
}
