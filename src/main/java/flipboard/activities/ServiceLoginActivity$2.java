/*
 * Posted to the main thread once a signed-out user's login succeeds: clears the first-launch
 * state, then sets RESULT_OK and finishes through done.
 */
package flipboard.activities;

/**
 * A signed-out user is now signed in with the service's account: the screen is done.
 */
class ServiceLoginActivity$2 implements Runnable {
    final ServiceLoginActivity activity;

    ServiceLoginActivity$2(ServiceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.manager.clearFirstLaunch();
        activity.done();
    }
}
