/*
 * Runs on the main thread after a failed comment post and shows an alert. The message depends on
 * connectivity: a general failure message when connected, an offline one otherwise, both under the
 * same title.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.service.DialogHandler;

class SocialCardFragment$7$1$2 implements Runnable {

    final SocialCardFragment$7$1 observer;

    SocialCardFragment$7$1$2(SocialCardFragment$7$1 observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        String title;
        String message;
        FlipboardActivity ca = (FlipboardActivity) this.observer.sendTask.fragment.getActivity();
        // Nothing is shown once the fragment is detached or has no activity, since the alert needs
        // a live activity.
        if (this.observer.sendTask.fragment.isAttached && ca != null) {
            if (NetworkManager.instance.isConnected()) {
                message = ca.getString(R.string.comment_failed_message);
                title = ca.getString(R.string.comment_failed_title);
            } else {
                message = ca.getString(R.string.comment_failed_offline_message);
                title = ca.getString(R.string.comment_failed_title);
            }
            DialogHandler.showAlert(ca, title, message, false);
        }
    }
}
