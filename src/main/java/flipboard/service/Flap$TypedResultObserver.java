/*
 * Callback contract for replies converted to type T: success with the converted object, or failure
 * with a message.
 */
package flipboard.service;

/**
 * Hears a request whose reply is turned into one object of type T before it is handed on. Called
 * on the request's background thread.
 */
public interface Flap$TypedResultObserver<T> {

    void notifySuccess(T result);

    void notifyFailure(String message);
}
