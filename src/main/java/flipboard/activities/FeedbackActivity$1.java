/*
 * A null error stands for success, so every failure must arrive with a message; FeedbackActivity
 * supplies fallback text before posting.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.FLToast;

/**
 * The end of sending feedback, on the main thread: sent, the screen thanks and closes; failed, it
 * stays with the text.
 */
class FeedbackActivity$1 implements Runnable {
    final FeedbackActivity activity;
    final String error;

    FeedbackActivity$1(FeedbackActivity activity, String error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        if (error == null) {
            FLToast.showToast(activity, activity.getString(R.string.feedback_sent));
            activity.finish();
        } else {
            activity.showError(error);
        }
    }
}
