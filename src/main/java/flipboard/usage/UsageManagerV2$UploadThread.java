/*
 * The thread whose whole life is UsageManagerV2.runUploads, which returns only when the thread is
 * interrupted.
 */
package flipboard.usage;

/**
 * The thread that sends the queued usage whenever UsageManagerV2 is asked to.
 */
class UsageManagerV2$UploadThread extends Thread {
    final UsageManagerV2 manager;

    UsageManagerV2$UploadThread(UsageManagerV2 manager) {
        super("usage-v2-upload");
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.runUploads();
    }
}
