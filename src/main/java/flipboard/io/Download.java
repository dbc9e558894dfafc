/*
 * Shared state of one URL's fetch. The manager sets status and data through setStatus, which tells
 * a snapshot of the observers outside the lock. The manager also reads the observers' highest
 * priority to order its queue. refCount, queued, running and sequence change under the manager's
 * lock; the observer list changes under this object's lock.
 */
package flipboard.io;

import java.util.ArrayList;
import java.util.List;

/**
 * One URL that DownloadManager fetches or finds in its cache. Views hold it with getDownload
 * and give it back with release(); observers hear of each status change.
 */
public class Download {
    public final String url;
    final DownloadManager manager;
    /** Fetch again even when a cached copy exists. */
    final boolean refresh;
    /** Only look in the cache; never go to the network. */
    final boolean cacheOnly;
    public volatile Download$Status status = Download$Status.Loading;
    /** Percent received, 0 to 100, while Progress is reported. */
    public volatile float progress;
    public volatile Download$Data data;
    final List<Download$Observer> observers = new ArrayList<>();
    /**
     * The number of getDownload calls not yet matched by release. At zero the manager forgets the
     * download and takes it out of the queue.
     */
    int refCount;
    /** Queued for a download thread, and the order it came in among equal priorities. */
    boolean queued;
    /**
     * True while a download thread is fetching it, which keeps priorityChanged from queueing it
     * again.
     */
    boolean running;
    /**
     * Lower values were queued earlier and go first among downloads of equal priority.
     */
    long sequence;

    Download(DownloadManager manager, String url, boolean refresh, boolean cacheOnly) {
        this.manager = manager;
        this.url = url;
        this.refresh = refresh;
        this.cacheOnly = cacheOnly;
    }

    /**
     * The observer first hears the current status, then every change, until it is removed.
     */
    public void addObserver(Download$Observer observer) {
        synchronized (this) {
            // Set even when the observer was already added, and not cleared by removeObserver.
            observer.download = this;
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
        // notifyCurrent runs on the manager's single notifier thread, so the first callback never
        // runs on the caller's thread.
        manager.notifyCurrent(this, observer);
        // A higher priority from this observer can let a paused download start, or get a failed
        // one fetched again.
        manager.priorityChanged(this);
    }

    public void removeObserver(Download$Observer observer) {
        synchronized (this) {
            observers.remove(observer);
        }
    }

    public void release() {
        manager.release(this);
    }

    /** The highest priority of the observers, 0 without observers. */
    public synchronized int getPriority() {
        int priority = 0;
        for (Download$Observer observer : observers) {
            priority = Math.max(priority, observer.priority);
        }
        return priority;
    }

    final void setStatus(Download$Status status, Download$Data data) {
        // data is written before status, so a reader that sees the new status also sees its data.
        this.data = data;
        this.status = status;
        List<Download$Observer> copy;
        synchronized (this) {
            // Working from the copy lets observers add or remove observers from inside their
            // callbacks without disturbing this loop.
            copy = new ArrayList<>(observers);
        }
        for (Download$Observer observer : copy) {
            notify(observer, status);
        }
    }

    final void notify(Download$Observer observer, Download$Status status) {
        // An observer removed meanwhile hears nothing more.
        synchronized (this) {
            if (!observers.contains(observer)) {
                return;
            }
        }
        try {
            // An exception thrown by one observer is logged and does not stop the others from
            // being told.
            observer.onNotify(this, status, data);
        } catch (RuntimeException e) {
            DownloadManager.log.warning("observer of %s failed: %s", url, e);
        }
    }

    @Override
    public String toString() {
        return "Download[" + status + " " + url + "]";
    }
}
