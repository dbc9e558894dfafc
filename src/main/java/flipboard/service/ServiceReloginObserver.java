/*
 * Turns a sign-in-ended answer into a relogin prompt. onReloginNeeded stores the service name,
 * captures the current activity and posts a ServiceReloginObserver$1 to the main thread. That
 * runnable calls showReloginDialog, which hands everything to FlipboardManager. The service field
 * is shared state, written before the post and read when the dialog is built.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;

/**
 * A request observer whose request acts for the user on another service (posting a comment
 * there, say). When the server answers that the service wants the user to sign in again
 * (ERROR_RELOGIN), the observer hears onReloginNeeded instead of onFailure, and the user is
 * offered to sign in to the service again.
 */
public abstract class ServiceReloginObserver implements Flap$JSONResultObserver {

    /** The server's error code for a service whose sign-in has ended. */
    public static final int ERROR_RELOGIN = 1110;

    /** The service to sign in to again, as the server named it. */
    public String service;

    /** Called on the request's thread; the dialog is shown on the main thread. */
    public final void onReloginNeeded(String service, String title, String message) {
        // This must be set before posting, because showReloginDialog reads the field instead of
        // taking the service as an argument.
        this.service = service;
        FlipboardManager manager = FlipboardManager.instance;
        // The activity is taken now, on the request's thread, so the dialog uses whichever
        // activity was current when the error arrived.
        manager.postOnMainThread(new ServiceReloginObserver$1(this, manager.currentActivity, title, message));
    }

    /** Offers the user to sign in to the service again. */
    public void showReloginDialog(FlipboardActivity activity, String alertTitle, String alertMessage) {
        // Subclasses may override this; the default needs service to have been set by
        // onReloginNeeded first.
        FlipboardManager.instance.showReloginDialog(activity, service, alertTitle, alertMessage);
    }
}
