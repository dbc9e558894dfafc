/*
 * Runnable that addObserver queues on the manager's notifier thread. It delivers the status the
 * download has when it runs, which may be newer than the status at registration.
 */
package flipboard.io;

/**
 * Tells a new observer of a download its current status.
 */
class DownloadManager$3 implements Runnable {
    final Download download;
    final Download$Observer observer;

    DownloadManager$3(Download download, Download$Observer observer) {
        this.download = download;
        this.observer = observer;
    }

    @Override
    public void run() {
        download.notify(observer, download.status);
    }
}
