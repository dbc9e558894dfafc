/*
 * Base for listeners of one Download. Download.addObserver records the download here, so later
 * setPriority calls can ask its manager to reconsider the queue. priority is volatile because
 * download threads read it while the UI may change it.
 */
package flipboard.io;

/**
 * Told of each status of a download (download, status, data; data is set once Ready), on a
 * download thread. Its priority says how soon the download is wanted: the download runs at the
 * highest priority of its observers, and over restricted mobile data only at 100 or more.
 */
public abstract class Download$Observer {
    /**
     * Ten unless changed; the prefetch observer in DownloadManager.download uses 3.
     */
    volatile int priority = 10;
    Download download;

    public abstract void onNotify(Object download, Object status, Object data);

    public void setPriority(int priority) {
        // Only a real change triggers rescheduling, so repeated calls with the same value do
        // nothing.
        if (this.priority != priority) {
            this.priority = priority;
            // Read once into a local, so the null check and the call see the same download.
            Download d = download;
            if (d != null) {
                d.manager.priorityChanged(d);
            }
        }
    }

    public int getPriority() {
        return priority;
    }
}
