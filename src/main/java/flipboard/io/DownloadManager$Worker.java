/*
 * One of the daemon threads started by DownloadManager.start. It loops forever, blocking in next
 * until some queued download may start and then fetching it on this thread. An interrupt while
 * waiting ends the thread.
 */
package flipboard.io;

/**
 * A download thread: fetches the most wanted download that may start, one after the other.
 */
class DownloadManager$Worker extends Thread {
    final DownloadManager manager;

    DownloadManager$Worker(DownloadManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void run() {
        while (true) {
            Download download;
            try {
                download = manager.next();
            } catch (InterruptedException e) {
                return;
            }
            manager.fetch(download);
        }
    }
}
