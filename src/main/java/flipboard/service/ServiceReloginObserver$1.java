/*
 * Carries the activity, title and message captured on the request's thread, so that when posted to
 * the main thread it calls the observer's showReloginDialog there with exactly those values.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;

/**
 * Shows the relogin offer on the main thread.
 */
class ServiceReloginObserver$1 implements Runnable {
    final ServiceReloginObserver observer;
    final FlipboardActivity activity;
    final String title;
    final String message;

    ServiceReloginObserver$1(ServiceReloginObserver observer, FlipboardActivity activity, String title, String message) {
        this.observer = observer;
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        // The observer's service field is read when this runs, not when it was posted.
        observer.showReloginDialog(activity, title, message);
    }
}
