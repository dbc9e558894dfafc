/*
 * Adds a cancel call to the JSON observer so its owner can abandon a pending result.
 */
package flipboard.service;

/**
 * A JSON observer whose owner can give up on it, e.g. when its progress dialog is dismissed; what
 * giving up means is the observer's own business.
 */
public interface Flap$CancellableJSONResultObserver extends Flap$JSONResultObserver {

    void cancel();
}
