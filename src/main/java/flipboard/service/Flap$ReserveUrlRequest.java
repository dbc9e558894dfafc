/*
 * Posts to the reserve-URL path with no parameters of its own and hands the whole reply to the
 * observer.
 */
package flipboard.service;

/**
 * Reserves a new short URL for the user, to be given to something that is shared later; the
 * reply's "result" is the URL.
 */
public class Flap$ReserveUrlRequest extends Flap$JSONRequest {

    public Flap$ReserveUrlRequest(Flap flap, User user) {
        super(flap, user, "POST", "/v1/flipboard/reserveURL");
    }

    public final void reserve(Flap$JSONResultObserver observer) {
        send(observer);
    }
}
