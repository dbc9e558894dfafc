/*
 * Runs fetch and then always runs endLoad.
 */
package flipboard.service;

/**
 * One fetch of a watched file, on a background thread.
 */
class RemoteWatchedFile$2 implements Runnable {
    final RemoteWatchedFile file;

    RemoteWatchedFile$2(RemoteWatchedFile file) {
        this.file = file;
    }

    @Override
    public void run() {
        try {
            file.fetch();
        } finally {
            // endLoad sits in finally so loading is cleared even when fetch throws. Without it,
            // refresh would skip every later call and waitForLoad would wait out its full time.
            file.endLoad();
        }
    }
}
