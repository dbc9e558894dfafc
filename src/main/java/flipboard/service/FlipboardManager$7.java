/*
 * Loads from the database the stored data of the user that was current when the task was made.
 */
package flipboard.service;

/**
 * Runs on the background-tasks thread right after the start: reads the sections, accounts, state
 * and magazines of the user that the app started with from the database. A user that signed in
 * meanwhile keeps what it fetched.
 */
class FlipboardManager$7 implements Runnable {
    final FlipboardManager manager;
    final User user;

    FlipboardManager$7(FlipboardManager manager) {
        this.manager = manager;
        // The user is taken when the task is built, not when it runs, so a user who signs in
        // between is left untouched.
        this.user = manager.currentUser;
    }

    @Override
    public void run() {
        user.load();
    }
}
