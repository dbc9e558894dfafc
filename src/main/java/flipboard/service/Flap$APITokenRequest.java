/*
 * Sends a POST to the API token path with the client id as its only own parameter, and hands the
 * whole JSON reply to the observer.
 */
package flipboard.service;

/**
 * Asks for an access token of the public API for the given API client; the reply carries
 * "access_token" and "refresh_token".
 */
public class Flap$APITokenRequest extends Flap$JSONRequest {

    public Flap$APITokenRequest(Flap flap, User user) {
        super(flap, user, "POST", "/v1/flipboard/apiToken");
    }

    public final void fetch(String clientId, Flap$JSONResultObserver observer) {
        // Each call appends another client_id, so one request object is meant for a single fetch.
        param("client_id", clientId);
        send(observer);
    }
}
