package flipboard.service;

import flipboard.json.FLObject;

/**
 * Hears the JSON reply of a Flap request. Both calls come on the request's background thread, so
 * an observer that touches views posts to the main thread itself.
 */
public interface Flap$JSONResultObserver {

    /** The reply said success; result is the whole reply object. */
    void onSuccess(FLObject result);

    /** The request failed: no connection, a bad reply, or the server's own error message. */
    void onFailure(String message);
}
