/*
 * Receives the outcome of an asynchronous step; onFailure gets a value of the same type T as
 * onSuccess, not an exception.
 */
package flipboard.util;

/**
 * Result of an asynchronous step. onFailure is optional: callers that only wait for the work to
 * be done (or use the callback to visit things) implement onSuccess alone.
 */
public interface Callback<T> {

    void onSuccess(T result);

    default void onFailure(T result) {
    }
}
