/*
 * Starts a refresh of one watched file without force, so the file's usual freshness rules decide
 * whether a fetch happens.
 */
package flipboard.service;

/**
 * Asks the server for a new watched file once its local copy has been handed out.
 */
class RemoteWatchedFile$1 implements Runnable {
    final RemoteWatchedFile file;

    RemoteWatchedFile$1(RemoteWatchedFile file) {
        this.file = file;
    }

    @Override
    public void run() {
        file.refresh(false);
    }
}
