/*
 * Shares one Download per URL through getDownload. A request is answered at once from the memory
 * or disk cache when possible, and queued otherwise. Three worker threads take queued downloads by
 * priority and then age through next. fetch streams each download into a ".part" file, renames it
 * into the cache and reports its status to observers. The queue, the map and the memory cache
 * share the manager's lock, and notifyAll wakes waiting workers whenever the queue or the network
 * changes. Queued downloads are fetched only after start.
 */
package flipboard.io;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images and other files by URL on a few download threads, most wanted first, and keeps
 * them in a disk cache (the preference "cache_location": "internal" or "external" storage, limited
 * to "cache_size", e.g. "128MB") and small ones in a memory cache as well. A Download is shared by
 * all who ask for the same URL until the last one releases it.
 */
public class DownloadManager {
    /**
     * Set by the constructor, so it refers to the last manager built.
     */
    public static DownloadManager instance;
    static final Log log = Log.getLog("download");
    static final int THREADS = 3;
    /**
     * In milliseconds: 15 s to connect and 30 s between reads.
     */
    static final int CONNECT_TIMEOUT = 15000;
    static final int READ_TIMEOUT = 30000;
    /** Files up to this size are kept in memory as well. */
    static final int MEMORY_ITEM_LIMIT = 256 * 1024;
    /**
     * The byte limit of the memory cache; at the item limit it holds 16 files of 256 KB.
     */
    static final long MEMORY_LIMIT = 4 * 1024 * 1024;
    /** Over restricted mobile data, only downloads the user asked for (priority 100) go. */
    static final int USER_REQUESTED_PRIORITY = 100;

    final Context context;
    /**
     * Read in the constructor for the cache location and size, so a later change affects only a
     * manager built afterwards.
     */
    final SharedPreferences prefs;
    public File cacheDir;
    /** Bytes held in the memory cache. */
    public volatile long cacheBytes;
    /** Files in the disk cache. */
    public volatile int cacheFileCount;
    /**
     * The byte limit of the disk cache, parsed from "cache_size".
     */
    long cacheLimit;
    /**
     * One Download per URL while anyone holds it; an entry is removed when its refCount reaches
     * zero.
     */
    final Map<String, Download> downloads = new HashMap<>();
    /**
     * Downloads waiting for a worker, in no particular order; next scans all of them for the best
     * priority and sequence.
     */
    final List<Download> pending = new ArrayList<>();
    /**
     * Access-ordered, so iteration starts at the least recently read entry, and eviction drops
     * that entry first.
     */
    final LinkedHashMap<String, Download$Data> memoryCache = new LinkedHashMap<>(64, 0.75f, true);
    /**
     * A single thread delivers the first notification to new observers, in the order they were
     * added.
     */
    final ExecutorService notifier = Executors.newSingleThreadExecutor();
    /**
     * Grows with every queueing, which gives first-come order among downloads of equal priority.
     */
    private long sequence;
    private boolean started;

    public DownloadManager(Context context) {
        instance = this;
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        File base = null;
        // Any value other than "internal", including the default, tries external storage first.
        // getExternalCacheDir returns null when external storage is unavailable, and then the
        // internal cache is used.
        if (!"internal".equals(prefs.getString("cache_location", "external"))) {
            base = this.context.getExternalCacheDir();
        }
        if (base == null) {
            base = this.context.getCacheDir();
        }
        cacheDir = new File(base, "downloads");
        cacheDir.mkdirs();
        cacheLimit = parseSize(prefs.getString("cache_size", "128MB"));
        // Counted at startup, so cacheFileCount includes files left from earlier runs.
        cacheFileCount = countCacheFiles();
    }

    /** "128MB" gives 134217728; "1GB" and "512KB" work the same way; plain numbers are bytes. */
    static long parseSize(String size) {
        // " 512kb " becomes "512KB", which gives unit 1024, digits "512" and 524288 bytes.
        String s = size.trim().toUpperCase();
        long unit = 1;
        if (s.endsWith("GB")) {
            unit = 1024L * 1024 * 1024;
        } else if (s.endsWith("MB")) {
            unit = 1024L * 1024;
        } else if (s.endsWith("KB")) {
            unit = 1024L;
        }
        try {
            return Long.parseLong(s.replaceAll("[^0-9]", "")) * unit;
        } catch (NumberFormatException e) {
            // A string with no digits, such as "big", fails to parse and falls back to 128 MB.
            return 128L * 1024 * 1024;
        }
    }

    /**
     * Starts the download threads, and wakes them whenever the network comes back.
     */
    public synchronized void start() {
        // Later calls return here, so there are never more than three workers.
        if (started) {
            return;
        }
        started = true;
        for (int i = 0; i < THREADS; i++) {
            Thread thread = new DownloadManager$Worker(this, "download-" + i);
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            thread.start();
        }
        // Unlike mayStart, this expects NetworkManager.instance to be set already.
        NetworkManager.instance.addObserver(new DownloadManager$1(this));
    }

    /**
     * Holds the URL for the caller, who gives it back with release(). A cached copy is Ready at
     * once unless refresh is set; cacheOnly never goes to the network.
     */
    public Download getDownload(String url, boolean refresh, boolean cacheOnly) {
        Download download;
        synchronized (this) {
            // A later request for the same URL shares the first Download, so only the first
            // caller's refresh and cacheOnly flags count.
            download = downloads.get(url);
            if (download != null) {
                download.refCount++;
                return download;
            }
            download = new Download(this, url, refresh, cacheOnly);
            download.refCount = 1;
            downloads.put(url, download);
        }
        // The cache lookup runs outside the lock because it touches the disk. Meanwhile, other
        // callers already get this Download with its initial Loading status.
        Download$Data cached = refresh ? null : findCached(url);
        if (cached != null) {
            download.data = cached;
            // A cache hit never enters the queue; observers added later hear Ready through
            // notifyCurrent.
            download.status = Download$Status.Ready;
        } else if (cacheOnly) {
            download.status = Download$Status.NotFound;
        } else {
            synchronized (this) {
                download.queued = true;
                download.sequence = sequence++;
                pending.add(download);
                // Paused when the network is unusable or data is restricted. A worker picks the
                // download up later, once mayStart allows it.
                download.status = mayStart(download) ? Download$Status.Loading : Download$Status.Paused;
                // Wakes any worker waiting in next.
                notifyAll();
            }
        }
        return download;
    }

    /**
     * Fetches the URL into the cache ahead of need, at a low priority.
     */
    public void download(String url, boolean refresh, boolean cacheOnly) {
        Download download = getDownload(url, refresh, cacheOnly);
        // The prefetch holds its own reference, which this observer releases once the download
        // ends or pauses.
        Download$Observer observer = new DownloadManager$2(download);
        // Set directly rather than through setPriority, because the observer has no download yet.
        // Priority 3 is below the default 10, so downloads that someone is watching go first.
        observer.priority = 3;
        download.addObserver(observer);
    }

    /** Tells a new observer the current status, off the caller's thread. */
    final void notifyCurrent(Download download, Download$Observer observer) {
        notifier.execute(new DownloadManager$3(download, observer));
    }

    final synchronized void release(Download download) {
        // The entry is removed even while a fetch is running. That fetch still fills the cache,
        // and a later getDownload for the URL makes a new Download.
        if (--download.refCount <= 0) {
            downloads.remove(download.url);
            // A queued download that no one holds is dropped, so no worker fetches it.
            if (download.queued) {
                download.queued = false;
                pending.remove(download);
            }
        }
    }

    final synchronized void priorityChanged(Download download) {
        // A failed download that the user asks for again (priority 100) is fetched again.
        if (!download.queued && !download.running && download.refCount > 0 && !download.cacheOnly
                && (download.status == Download$Status.Failed || download.status == Download$Status.Timeout)
                && download.getPriority() >= USER_REQUESTED_PRIORITY) {
            // Requeued with a new sequence, so it waits behind older downloads of the same
            // priority.
            download.queued = true;
            download.sequence = sequence++;
            pending.add(download);
        }
        if (download.queued) {
            // A paused queued download returns to Loading once its raised priority lets it past
            // the restricted-data check. Workers are woken either way.
            if (download.status == Download$Status.Paused && mayStart(download)) {
                download.status = Download$Status.Loading;
            }
            notifyAll();
        }
    }

    final synchronized void wake() {
        notifyAll();
    }

    private boolean mayStart(Download download) {
        NetworkManager network = NetworkManager.instance;
        if (network == null) {
            // Without a NetworkManager, every download may start.
            return true;
        }
        // A download without observers has priority 0, so it waits whenever data is restricted.
        return network.isNetworkUsable()
                && (!network.isDownloadRestricted() || download.getPriority() >= USER_REQUESTED_PRIORITY);
    }

    /** Waits for the most wanted download that may start now. */
    final synchronized Download next() throws InterruptedException {
        while (true) {
            Download best = null;
            for (Download download : pending) {
                // Downloads that may not start are skipped but stay in pending. Example: with (10,
                // seq 5), (10, seq 2) and (3, seq 1), the download at priority 10 with seq 2 wins.
                if (mayStart(download) && (best == null || download.getPriority() > best.getPriority()
                        || (download.getPriority() == best.getPriority() && download.sequence < best.sequence))) {
                    best = download;
                }
            }
            if (best != null) {
                pending.remove(best);
                best.queued = false;
                // Marked running before the lock is released, so priorityChanged will not queue it
                // again while it is being fetched.
                best.running = true;
                return best;
            }
            // wait releases the lock until getDownload, priorityChanged or wake calls notifyAll.
            // An interrupt here ends the worker.
            wait();
        }
    }

    /**
     * Fetches one download into the cache. A download that can't reach the network waits again,
     * Paused, for it to come back.
     */
    final void fetch(Download download) {
        long start = System.currentTimeMillis();
        int code = -1;
        File target = cacheFile(download.url);
        // Data goes to a ".part" file first, so a half-written file is never found by findCached
        // or counted by isDataFile.
        File tmp = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            // Loading is reported again at the start of every fetch, including one that was
            // Paused, and it clears any data.
            download.setStatus(Download$Status.Loading, null);
            connection = (HttpURLConnection) new URL(download.url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            code = connection.getResponseCode();
            // 404 and 410 give NotFound, which priorityChanged never retries. Other 4xx and 5xx
            // codes give Failed, which a user-priority observer can fetch again.
            if (code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_GONE) {
                finish(download, Download$Status.NotFound, null);
                return;
            }
            if (code >= 400) {
                finish(download, Download$Status.Failed, null);
                return;
            }
            String contentType = connection.getContentType();
            // getContentLength returns -1 when the length is unknown, and then no progress is
            // reported.
            long length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            long received = 0;
            int lastPercent = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    received += n;
                    if (length > 0) {
                        // For a 1,000,000-byte file, a report goes out whenever the percentage
                        // reaches at least 10 above the last report. A single large read can skip
                        // past several tens.
                        int percent = (int) (received * 100 / length);
                        // reports about every tenth of the file
                        if (percent >= lastPercent + 10) {
                            lastPercent = percent;
                            download.progress = percent;
                            download.setStatus(Download$Status.Progress, null);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Only after the rename does the file appear under its cache name, and then it is
            // complete.
            if (!tmp.renameTo(target)) {
                throw new IOException("could not move " + tmp + " into the cache");
            }
            // The content type goes to a sibling ".type" file, which findCached reads back. With
            // no type from the server, no such file is written.
            writeContentType(target, contentType);
            // Files of at most 256 KB are read back into memory so later hits skip the disk;
            // larger ones are served from the file.
            byte[] bytes = received <= MEMORY_ITEM_LIMIT ? new Download$Data(target, null, contentType, received).getBytes() : null;
            Download$Data data = new Download$Data(target, bytes, contentType, received);
            // The count and the memory cache change under the lock, together with getDownload's
            // reads.
            synchronized (this) {
                cacheFileCount++;
                if (bytes != null) {
                    putInMemory(download.url, data);
                }
            }
            // Runs after every completed download and walks the whole cache directory each time.
            trimCache();
            finish(download, Download$Status.Ready, data);
        } catch (SocketTimeoutException e) {
            // Reported as Timeout, which a user-priority observer can fetch again, as with Failed.
            finish(download, Download$Status.Timeout, null);
        } catch (IOException e) {
            tmp.delete();
            NetworkManager network = NetworkManager.instance;
            // The error counts as a lost network only when the network is unusable at this moment;
            // otherwise it is a failure.
            if (network != null && !network.isNetworkUsable()) {
                // lost the network on the way: try again once it is back
                synchronized (this) {
                    download.running = false;
                    // A download released in the meantime is not queued again, but its observers
                    // still hear Paused. Its old sequence is kept, so it returns near its old
                    // place in the queue.
                    if (download.refCount > 0) {
                        download.queued = true;
                        pending.add(download);
                    }
                }
                download.setStatus(Download$Status.Paused, null);
            } else {
                log.info("download of %s failed: %s", download.url, e);
                finish(download, Download$Status.Failed, null);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (NetworkManager.instance != null) {
                // code is still -1 when no response arrived.
                NetworkManager.instance.logRequest(download.url, start, code);
            }
        }
    }

    private void finish(Download download, Download$Status status, Download$Data data) {
        synchronized (this) {
            // running is cleared before observers hear the final status, so an observer that
            // raises its priority in the callback can get a Failed download queued again.
            download.running = false;
        }
        download.setStatus(status, data);
    }

    final File cacheFile(String url) {
        // Files are named by JavaUtil.sha1 of the URL, so the same URL always maps to the same
        // file.
        return new File(cacheDir, JavaUtil.sha1(url));
    }

    private static File typeFile(File file) {
        return new File(file.getPath() + ".type");
    }

    private static void writeContentType(File file, String contentType) throws IOException {
        // Without a type from the server no file is written, and findCached then reports a null
        // type.
        if (contentType != null) {
            OutputStream out = new FileOutputStream(typeFile(file));
            try {
                out.write(contentType.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
    }

    /** The cached copy of the URL, from memory or disk, or null. */
    final Download$Data findCached(String url) {
        synchronized (this) {
            // A memory hit skips the disk and does not update the file's time.
            Download$Data data = memoryCache.get(url);
            if (data != null) {
                return data;
            }
        }
        File file = cacheFile(url);
        if (!file.isFile()) {
            return null;
        }
        // Marks it as recently used, so trimming keeps it.
        file.setLastModified(System.currentTimeMillis());
        String contentType = null;
        File type = typeFile(file);
        if (type.isFile()) {
            try {
                // Read through Download$Data, which loads the small type file whole.
                contentType = new String(new Download$Data(type, null, null, type.length()).getBytes(), "UTF-8");
            } catch (IOException e) {
                // An unreadable type file only loses the type; the data is still served.
                contentType = null;
            }
        }
        // Disk hits are not added to the memory cache; only fetch fills it.
        return new Download$Data(file, null, contentType, file.length());
    }

    /**
     * Called with the lock held. Replacing an entry for the same URL first subtracts the old size,
     * so cacheBytes stays exact before the oldest entries are evicted past 4 MB.
     */
    private void putInMemory(String url, Download$Data data) {
        Download$Data old = memoryCache.put(url, data);
        if (old != null) {
            cacheBytes -= old.getContentLength();
        }
        cacheBytes += data.getContentLength();
        Iterator<Map.Entry<String, Download$Data>> it = memoryCache.entrySet().iterator();
        while (cacheBytes > MEMORY_LIMIT && it.hasNext()) {
            cacheBytes -= it.next().getValue().getContentLength();
            it.remove();
        }
    }

    private File[] cacheFiles() {
        File[] files = cacheDir.listFiles();
        // listFiles returns null when the directory is missing or unreadable; that case is treated
        // as empty.
        return files == null ? new File[0] : files;
    }

    private int countCacheFiles() {
        int count = 0;
        for (File file : cacheFiles()) {
            if (isDataFile(file)) {
                count++;
            }
        }
        return count;
    }

    private static boolean isDataFile(File file) {
        String name = file.getName();
        // Only content files count, not their ".type" companions or unfinished ".part" files.
        return file.isFile() && !name.endsWith(".type") && !name.endsWith(".part");
    }

    /** Deletes the least recently used files until the cache is below 90% of its limit. */
    final void trimCache() {
        File[] files = cacheFiles();
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // The total includes type and part files as well as content.
        if (total <= cacheLimit) {
            return;
        }
        Arrays.sort(files, new DownloadManager$4());
        // Trimming goes down to 90% of the limit to leave room, so the next few downloads do not
        // trim again. With 128 MB, the goal is 134217728 / 10 * 9 = 120795948 bytes.
        long goal = cacheLimit / 10 * 9;
        for (File file : files) {
            if (total <= goal) {
                break;
            }
            // Only content files are deleted, each together with its type file; ".part" files of
            // running downloads are left in place.
            if (isDataFile(file)) {
                total -= file.length() + typeFile(file).length();
                typeFile(file).delete();
                // The count is lowered only when the delete succeeds.
                if (file.delete()) {
                    cacheFileCount--;
                }
            }
        }
    }

    /**
     * Empties the memory cache and, unless memoryOnly, the disk cache too. Running downloads
     * still finish into the cache.
     */
    public void clearCache(boolean memoryOnly) {
        synchronized (this) {
            memoryCache.clear();
            cacheBytes = 0;
        }
        if (!memoryOnly) {
            for (File file : cacheFiles()) {
                // ".part" files are skipped, so downloads in progress can still rename them into
                // the cache.
                if (!file.getName().endsWith(".part")) {
                    file.delete();
                }
            }
            // Recounted rather than set to zero, since files that could not be deleted, or that
            // arrived meanwhile, still count.
            cacheFileCount = countCacheFiles();
        }
        log.info("cache cleared%s", memoryOnly ? " (memory)" : "");
    }
}
