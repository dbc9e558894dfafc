/*
 * Callback interface for the three stages of filing a problem report, each stage with a success
 * method and a failure method.
 */
package flipboard.service;

/**
 * Hears a problem report as it goes out: first whether the reporter's name was found, then
 * whether the issue was filed (with its key), then how its screenshot upload went.
 */
public interface FlipboardManager$CreateIssueObserver {

    void onNameResolved(String name);

    void onNameFailed();

    void onIssueCreated(String key);

    void onIssueFailed(String message);

    void onScreenshotUploaded(String key);

    /**
     * Called from the upload's background thread, with either the server's error text or the text
     * of the exception.
     */
    void onScreenshotFailed(String message);
}
