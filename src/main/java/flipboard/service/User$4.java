/*
 * Runs from a Timer; when it fires it calls sync with no observer, but only if the user is still
 * current and still has pending changes.
 */
package flipboard.service;

import java.util.TimerTask;

/**
 * A sync that was put off, so that changes made in a row go to the server together.
 */
class User$4 extends TimerTask {
    final User user;

    User$4(User user) {
        this.user = user;
    }

    @Override
    public void run() {
        // Only the user still current syncs; one signed out meanwhile had its last sync.
        if (user == user.manager.currentUser && user.pendingChanges != null) {
            // A null observer means no caller is told how this deferred sync ends.
            user.sync(null);
        }
    }
}
