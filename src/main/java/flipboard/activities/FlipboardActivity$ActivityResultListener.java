/*
 * Called at most once for each registration, with the request code and the result code; the result
 * Intent is not passed on.
 */
package flipboard.activities;

/**
 * Receives the result of an activity started with FlipboardActivity.startActivityWithResult.
 */
public interface FlipboardActivity$ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode);
}
