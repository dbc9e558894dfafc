package flipboard.service;

/**
 * Runs on the background thread right after the start: reads the current user's sections,
 * accounts, state and magazines from the database.
 */
class FlipboardManager$7 implements Runnable {
    final FlipboardManager manager;

    FlipboardManager$7(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.currentUser.load();
    }
}
