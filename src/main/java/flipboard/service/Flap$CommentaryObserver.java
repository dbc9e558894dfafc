/*
 * Receives commentary outcomes: success with the parsed result, or failure with only the server's
 * message.
 */
package flipboard.service;

/**
 * Hears a commentary, likes or activity request. The result is a CommentaryResult; it is passed as
 * Object because wrappers hand results on to other observers unchanged.
 */
public interface Flap$CommentaryObserver {

    void notifySuccess(Object result);

    void notifyFailure(String message);
}
