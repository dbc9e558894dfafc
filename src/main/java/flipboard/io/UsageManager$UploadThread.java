/*
 * Thread named "usage-upload" whose whole body is UsageManager.runUploads, so it serves upload
 * requests until interrupted while waiting.
 */
package flipboard.io;

/**
 * The thread that sends the queued usage whenever UsageManager is asked to.
 */
class UsageManager$UploadThread extends Thread {
    final UsageManager manager;

    UsageManager$UploadThread(UsageManager manager) {
        super("usage-upload");
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.runUploads();
    }
}
