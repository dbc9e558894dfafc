/*
 * On each run, refreshes the manager's watched files and then pushes the current user's unsent
 * changes.
 */
package flipboard.service;

import java.util.TimerTask;

/**
 * The five-minute tick: fetches the watched files that are due and sends the current user's
 * pending changes.
 */
class FlipboardManager$6 extends TimerTask {
    final FlipboardManager manager;

    FlipboardManager$6(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        FlipboardManager.refreshRemoteWatchedFiles(this.manager);
        User user = this.manager.currentUser;
        // With no user, or with pendingChanges null, there is nothing to send, so no sync is
        // scheduled.
        if (user != null && user.pendingChanges != null) {
            user.scheduleSync(0L);
        }
    }
}
