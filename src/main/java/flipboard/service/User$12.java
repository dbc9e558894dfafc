/*
 * Runs on a background thread when a user stops being current. Pending state is posted
 * synchronously through putState, with User$5 handling the answer, and only after that are the
 * user's tables dropped through deleteUserTables.
 */
package flipboard.service;

import flipboard.objs.UserState$State;

/**
 * A signed-in user that is no longer current: what it changed goes to the server in one last
 * sync, then its rows leave this device (its contents live on the server).
 */
class User$12 implements Runnable {
    final User user;

    User$12(User user) {
        this.user = user;
    }

    @Override
    public void run() {
        // Read once into a local so the same state is serialized and also handed to User$5 as what
        // was sent.
        UserState$State sending = user.pendingChanges;
        if (sending != null) {
            Flap$JSONRequest request = user.manager.request(user, "POST", "/v1/users/putState");
            request.param("state", flipboard.json.JsonSerializationWrapper.toJson(sending));
            request.observer = new User$5(user, sending, null);
            // Already on a background thread: the request runs here, so the rows are deleted only
            // after it has ended.
            request.run();
        }
        // Reached whether or not there were pending changes, after request.run has returned.
        user.manager.deleteUserTables(user);
    }
}
