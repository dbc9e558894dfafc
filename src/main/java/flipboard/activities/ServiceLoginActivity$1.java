/*
 * Carries the outcome of one account request into the activity. A callback stores either the
 * granted UserInfo or the error text, then posts this same object to the main thread, where run
 * hands the result to onGranted or showError.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.objs.UserInfo;
import flipboard.service.Flap$AccountRequestObserver;
import flipboard.service.FlipboardManager;

/**
 * The server's answer to a service sign-in, brought to the main thread.
 */
class ServiceLoginActivity$1 extends Flap$AccountRequestObserver implements Runnable {
    final ServiceLoginActivity activity;
    UserInfo info;
    String error;

    ServiceLoginActivity$1(ServiceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void notifySuccess(Object result) {
        info = (UserInfo) result;
        FlipboardManager.instance.postOnMainThread(this);
    }

    @Override
    public void notifyFailureWithCode(int code, String message) {
        error = message;
        FlipboardManager.instance.postOnMainThread(this);
    }

    @Override
    public void run() {
        // Each request fills only one of the two fields, so a non-null info means success. A
        // failure with a null message falls back to the generic login_failed text.
        if (info != null) {
            activity.onGranted(info);
        } else {
            activity.showError(error != null ? error : activity.getString(R.string.login_failed));
        }
    }
}
