/*
 * Observer that DownloadManager.download attaches at priority 3, holding the reference that
 * getDownload took. The done flag makes the release happen only once, even when several ending
 * statuses arrive or notifications race.
 */
package flipboard.io;

/**
 * Holds a prefetched download until it has ended (or can't start now), then gives it back once.
 */
class DownloadManager$2 extends Download$Observer {
    final Download download;
    private boolean done;

    DownloadManager$2(Download download) {
        this.download = download;
    }

    @Override
    public void onNotify(Object d, Object status, Object data) {
        // Paused counts as an end too, so a prefetch that is waiting for the network or for
        // restricted data does not keep the download held. Releasing the last reference takes it
        // out of the queue.
        if (((Download$Status) status).isFinal() || status == Download$Status.Paused) {
            synchronized (this) {
                if (done) {
                    return;
                }
                done = true;
            }
            download.removeObserver(this);
            download.release();
        }
    }
}
