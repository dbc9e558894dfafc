/*
 * The constructor settles the local copy and posts a refresh to the main thread. refresh starts
 * fetch on a background thread, and endLoad clears the loading flag that refresh set. The
 * instance's lock guards loading and lastFetchTime, waitForLoad waits on it, and writeLocal takes
 * the same lock. Observers are kept in a copy-on-write list, so they can be added or removed while
 * a fetch walks the list.
 */
package flipboard.service;

import android.content.Context;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A file that the server publishes and the app keeps a copy of, such as config.json. The local
 * copy is used first: it is in the files dir once the file has been fetched, and before that the
 * copy that ships in the app's assets, if there is one. Then the server's copy is fetched in the
 * background, and when it differs the observers get it and it replaces the local copy.
 */
public class RemoteWatchedFile {

    static final Log log = Log.getLog("remote-files");
    /** Where the server publishes the files, below its base URL. */
    static final String SERVER_PATH = "/v1/static/";
    /** A file that is up to date is fetched again only after this long, unless forced. */
    static final long REFRESH_INTERVAL = 60 * 60 * 1000L;

    public final String path;
    public final File cacheFile;
    public final List<RemoteWatchedFile$Observer> observers = new CopyOnWriteArrayList<RemoteWatchedFile$Observer>();
    /**
     * Volatile because writeLocal sets it on the fetch thread while other threads read it.
     */
    public volatile boolean hasLocalCopy;
    /** Fetch each time refresh is called, even when the copy is up to date. */
    public volatile boolean alwaysFetch;
    /**
     * Set to true by fetch only after a server copy has been written, or through setUpToDate.
     * While it is false, fetch hands even an unchanged copy to the observers.
     */
    volatile boolean upToDate;
    /**
     * Guarded by this. It is 0 until the first fetch and again after reload.
     */
    long lastFetchTime;
    /**
     * Set and cleared only under this lock, by refresh and by endLoad.
     */
    private boolean loading;

    public RemoteWatchedFile(String path) {
        this.path = path;
        Context context = FlipboardManager.instance.context;
        File dir = new File(context.getFilesDir(), "remote");
        dir.mkdirs();
        cacheFile = new File(dir, path);
        // The asset is copied only once. After that, the copy in the files dir, which a fetch may
        // have replaced, is the one in use.
        if (!cacheFile.exists()) {
            copyFromAssets(context);
        }
        // Read back from disk rather than assumed, since there may be no asset, or its write may
        // have failed.
        hasLocalCopy = cacheFile.exists();
        // The server's copy is asked for once the caller has had the local one, which
        // watchRemoteFile hands over right after this returns.
        FlipboardManager.instance.postOnMainThread(new RemoteWatchedFile$1(this));
    }

    private void copyFromAssets(Context context) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                // The write goes through writeLocal, so a failed write lands in the same catch and
                // leaves no local copy.
                writeLocal(readAll(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // no copy ships with the app: the file waits for the server
        }
    }

    public final byte[] readLocal() throws IOException {
        // Returns null rather than an empty array when there is no copy, so fetch can tell "no
        // copy" from "an empty copy".
        if (!cacheFile.exists()) {
            return null;
        }
        InputStream in = new FileInputStream(cacheFile);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private synchronized void writeLocal(byte[] data) throws IOException {
        // Writing to a side file and then renaming it over the copy means readers see either the
        // old file or the new one, never a half-written file.
        File tmp = new File(cacheFile.getPath() + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        // A failed rename keeps the old copy and leaves hasLocalCopy as it was.
        if (!tmp.renameTo(cacheFile)) {
            throw new IOException("cannot replace " + cacheFile);
        }
        hasLocalCopy = true;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
        byte[] buffer = new byte[8192];
        int n;
        // Reads until read stops returning bytes. An empty stream gives an empty array.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public final void setUpToDate(boolean upToDate) {
        this.upToDate = upToDate;
    }

    public final void removeObserver(RemoteWatchedFile$Observer observer) {
        observers.remove(observer);
    }

    /**
     * Fetches the server's copy in the background, unless a fetch is running, or the copy is up to
     * date and was fetched lately and neither force nor alwaysFetch asks for it anyway.
     */
    public final void refresh(boolean force) {
        // loading is checked and set under one lock, so two callers can never both start a fetch.
        synchronized (this) {
            if (loading) {
                return;
            }
            // Example: with upToDate true and the last fetch 30 minutes ago, 30 is less than 60
            // minutes, so refresh(false) returns. refresh(true), alwaysFetch, or a copy that is
            // not up to date still fetches.
            boolean fresh = upToDate && System.currentTimeMillis() - lastFetchTime < REFRESH_INTERVAL;
            if (fresh && !force && !alwaysFetch) {
                return;
            }
            loading = true;
        }
        // The background task clears loading through endLoad when it ends.
        FlipboardManager.instance.runInBackground("RemoteWatchedFile:" + path, new RemoteWatchedFile$2(this));
    }

    /** Ends a fetch started by refresh and wakes those waiting for it. */
    final synchronized void endLoad() {
        loading = false;
        // notifyAll wakes every caller of waitForLoad, not just one.
        notifyAll();
    }

    /** Fetches the file again and hands it to the observers even when it did not change. */
    public final void reload() {
        // Clearing upToDate makes fetch pass the copy to the observers even when it equals the
        // local copy. If a fetch is already running, refresh returns at once, but that running
        // fetch still sees the cleared flag when it compares.
        upToDate = false;
        synchronized (this) {
            // lastFetchTime is changed under the lock that guards it.
            lastFetchTime = 0;
        }
        refresh(true);
    }

    /** Blocks until the fetch that is running, if any, has ended. */
    public final void waitForLoad() throws InterruptedException {
        // The wait is capped at twice the read timeout. After that it returns even if loading is
        // still set.
        long end = System.currentTimeMillis() + 2 * Flap.READ_TIMEOUT;
        synchronized (this) {
            long left;
            // left must be positive, because wait(0) would wait with no limit.
            while (loading && (left = end - System.currentTimeMillis()) > 0) {
                wait(left);
            }
        }
    }

    private String getUrl() {
        FlipboardManager manager = FlipboardManager.instance;
        // Example: for config.json this is the server base resolved with /v1/static/config.json.
        String url = manager.resolveUrl(SERVER_PATH + path);
        if (path.equals("contentGuide.json")) {
            // The content guide comes in the language the user picked, if any.
            String lang = manager.settingsPreferences.getString("content_guide_language", null);
            String locale = manager.settingsPreferences.getString("content_guide_locale", null);
            StringBuilder query = new StringBuilder();
            Flap.appendParam(query, "lang", lang);
            Flap.appendParam(query, "locale", locale);
            // No "?" is added when neither parameter went into the query.
            if (query.length() > 0) {
                url += "?" + query;
            }
        }
        return url;
    }

    void fetch() {
        byte[] data;
        try {
            // On failure, lastFetchTime stays as it was, so the next refresh fetches again.
            data = FlipboardManager.instance.http("GET", getUrl(), null, null);
        } catch (IOException e) {
            log.info("fetching %s failed: %s", path, e);
            notifyFailure(e);
            return;
        }
        synchronized (this) {
            // This is also set for a maintenance reply. That reply changes neither upToDate nor
            // the local copy.
            lastFetchTime = System.currentTimeMillis();
        }
        String maintenance = getMaintenanceMessage(data);
        if (maintenance != null) {
            // A maintenance notice goes to the observers instead of being treated as the file's
            // content.
            for (RemoteWatchedFile$Observer observer : observers) {
                observer.onMaintenance(maintenance);
            }
            return;
        }
        try {
            byte[] local = readLocal();
            // An identical copy is skipped only when upToDate is true. The first fetch after
            // start, or after a reload, always reaches the observers.
            if (upToDate && local != null && Arrays.equals(local, data)) {
                return;
            }
            for (RemoteWatchedFile$Observer observer : observers) {
                // Every observer must accept the data before it is written. An observer that
                // throws ends the loop, and the observers after it and the write are both skipped.
                observer.onLoaded(path, data, true);
            }
            writeLocal(data);
            upToDate = true;
        } catch (IOException e) {
            // a copy that an observer can't read is not kept: the old one stays in use
            log.warning("bad copy of %s from the server: %s", path, e);
            notifyFailure(e);
        }
    }

    /** The server answers a file request with its maintenance notice while it is down. */
    static String getMaintenanceMessage(byte[] data) {
        // A quick test comes first: only a non-empty reply of at most 1024 bytes that starts with
        // "{" is parsed, so a large file is never parsed here. Example: a 200-byte object with
        // maintenance true and no errormessage gives Flap.MAINTENANCE_MESSAGE.
        if (data.length > 1024 || data.length == 0 || data[0] != '{') {
            return null;
        }
        try {
            FLObject reply = new JSONParser(data).parseFLObject();
            if (reply != null && reply.getBoolean("maintenance", false)) {
                String message = reply.getString("errormessage");
                return message != null ? message : Flap.MAINTENANCE_MESSAGE;
            }
        } catch (IOException e) {
            // not a notice
        }
        return null;
    }

    public final void notifyFailure(Exception e) {
        // Example: path config.json and an exception whose message is "timeout" give "config.json:
        // timeout". A null message gives "config.json: null".
        String message = path + ": " + e.getMessage();
        for (RemoteWatchedFile$Observer observer : observers) {
            observer.onFailed(message);
        }
    }

    @Override
    public String toString() {
        // Example: "RemoteWatchedFile[config.json, local, up to date]".
        return "RemoteWatchedFile[" + path + (hasLocalCopy ? ", local" : "") + (upToDate ? ", up to date" : "") + "]";
    }
}
