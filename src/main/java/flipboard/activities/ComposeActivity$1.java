/*
 * Posted by ComposeActivity once the share request answers; it runs on the main thread to close
 * the screen or show the error.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.FLToast;

/**
 * The end of a post, on the main thread: posted, the screen closes; failed, it stays with the text.
 */
class ComposeActivity$1 implements Runnable {
    final ComposeActivity activity;
    final String error;

    ComposeActivity$1(ComposeActivity activity, String error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        // A null error is what onSuccess passes; onFailure always passes some text.
        if (error == null) {
            FLToast.showToast(activity, activity.getString(R.string.compose_posted));
            activity.finish();
        } else {
            activity.showError(error);
        }
    }
}
