/*
 * Base of all server calls. Callers add parameters, start() hands the request to Flap to run, and
 * run() sends it and dispatches the reply. A cancel flag, checked both before and after sending,
 * keeps observers silent once it is set. A success reply goes to onResult, a maintenance reply to
 * onMaintenance, and anything else to onError, with an ended session also reported to the manager.
 */
package flipboard.service;

import flipboard.json.FLObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One call to the server: a path, its parameters and the user it is made for. start() runs it on
 * a background thread; the reply is checked for "success" and handed to onResult or onError, which
 * each kind of request turns into calls on its own observer. Every request adds the device
 * parameters and the user's id (see Flap.send), so the server knows whose state to use.
 */
public abstract class Flap$Request implements Runnable {
    public final Flap flap;
    public final User user;
    public String method = "GET";
    public String path;
    /** Alternating names and values; a name may repeat, e.g. one "oid" per item. */
    public final List<String> params = new ArrayList<>();
    /**
     * Volatile because cancel() runs on the caller's thread while run() reads the flag on the
     * background thread.
     */
    public volatile boolean cancelled;

    public Flap$Request(Flap flap, User user) {
        this.flap = flap;
        this.user = user;
    }

    /** Adds a parameter; a null value is left out. */
    public Flap$Request param(String name, Object value) {
        if (value != null) {
            params.add(name);
            // Values are stored as strings, so true becomes "true" and 5 becomes "5".
            params.add(String.valueOf(value));
        }
        return this;
    }

    public Flap$Request start() {
        // The class's simple name travels with the request, for example "Flap$LoginRequest".
        flap.runRequest(getClass().getSimpleName(), this);
        return this;
    }

    /** The observer is not called once the request has been cancelled. */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        FLObject reply;
        try {
            // prepare runs inside the try, so an exception it throws is reported as a network
            // failure.
            prepare();
            reply = flap.send(method, path, user, params);
        } catch (IOException | RuntimeException e) {
            Flap.log.warning("%s %s failed: %s", method, path, e);
            // A cancel that arrives during the network call still suppresses the error.
            if (!cancelled) {
                onError(Flap.ERROR_NETWORK, e.getMessage() != null ? e.getMessage() : e.toString());
            }
            return;
        }
        if (cancelled) {
            return;
        }
        // success takes precedence over maintenance, and a reply marked as neither is treated as
        // an error.
        if (reply.getBoolean("success", false)) {
            onResult(reply);
        } else if (reply.getBoolean("maintenance", false)) {
            onMaintenance(reply.getString("errormessage"));
        } else {
            onError(Flap.errorCode(reply), Flap.errorMessage(reply));
            // The observer hears the error before the manager is told that the session ended.
            if (Flap.errorCode(reply) == FlipboardManager.ERROR_SESSION_ENDED && flap.flipboardManager != null) {
                flap.flipboardManager.onSessionEnded(user);
            }
        }
    }

    /** Called on the background thread just before sending, for requests whose fields are set after creation. */
    protected void prepare() {
    }

    /** The reply said success. */
    protected abstract void onResult(FLObject reply);

    /** The request failed; code is the server's error code, or Flap.ERROR_NETWORK. */
    protected abstract void onError(int code, String message);

    protected void onMaintenance(String message) {
        if (flap.flipboardManager != null) {
            flap.flipboardManager.showMaintenanceToast();
        }
        // A missing maintenance message falls back to the shared text, and the code passed on is
        // 0.
        onError(0, message != null ? message : Flap.MAINTENANCE_MESSAGE);
    }
}
