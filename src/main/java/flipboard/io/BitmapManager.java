/*
 * Turns Download data into shared bitmaps. getHandle looks for a live handle under a key made of
 * scale and URL, then looks in the released cache, and only after both miss decodes the data
 * outside the lock. release lowers the count and, at zero, moves the handle into an access-ordered
 * cache, evicting the oldest entries past a byte limit. Both maps are guarded by the manager's
 * lock, and held drops weak entries whose handles were collected.
 */
package flipboard.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import flipboard.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decodes downloaded images into bitmaps and shares them: every view that shows the same URL at
 * the same scale holds the same Handle, and a released bitmap stays in a small cache for a while
 * in case it is shown again. When the system runs low on memory that cache is emptied.
 */
public class BitmapManager {
    /**
     * Set by the constructor, so it refers to the last manager built.
     */
    public static BitmapManager instance;
    static final Log log = Log.getLog("bitmaps");

    final Context context;
    /**
     * Handles that views hold, by key; weakly, since a view that never releases its handle must
     * not keep the bitmap alive after the view is gone.
     */
    final Map<String, WeakReference<BitmapManager$Handle>> inUse = new HashMap<>();
    /** Released handles, least recently released first, within unusedLimit bytes. */
    final LinkedHashMap<String, BitmapManager$Handle> unused = new LinkedHashMap<>(32, 0.75f, true);
    /**
     * The sum of getByteCount over the entries of unused, kept in step on every put, remove and
     * clear.
     */
    long unusedBytes;
    final long unusedLimit;

    public BitmapManager(Context context) {
        instance = this;
        this.context = context.getApplicationContext();
        // An eighth of the heap the VM may use. For example, a 256 MB heap limit lets 32 MB of
        // released bitmaps stay cached.
        unusedLimit = Runtime.getRuntime().maxMemory() / 8;
    }

    /**
     * Empties the cache of released bitmaps whenever the system asks the app to save memory.
     */
    public void start() {
        context.registerComponentCallbacks(new BitmapManager$1(this));
    }

    final synchronized void clearUnused() {
        // Drops every released handle; handles in inUse keep their bitmaps.
        unused.clear();
        unusedBytes = 0;
    }

    /**
     * The bitmap of a Ready download, for the caller to release() when it no longer shows it; null
     * when the data is not an image. With downsample the bitmap is decoded no larger than needed
     * to fill the screen; otherwise at full size.
     */
    public BitmapManager$Handle getHandle(Download download, boolean downsample) {
        Download$Data data = download.data;
        // A download that is not Ready has no data, so there is nothing to decode yet.
        if (data == null) {
            return null;
        }
        // The prefix keeps a downsampled and a full-size bitmap of one URL apart: "s:" plus the
        // URL versus "f:" plus the URL.
        String key = (downsample ? "s:" : "f:") + download.url;
        synchronized (this) {
            BitmapManager$Handle handle = held(key);
            if (handle == null) {
                // A hit in the released cache moves back into inUse, and its bytes stop counting
                // against the cache limit.
                handle = unused.remove(key);
                if (handle != null) {
                    unusedBytes -= handle.getByteCount();
                    inUse.put(key, new WeakReference<>(handle));
                }
            }
            if (handle != null) {
                handle.refCount++;
                return handle;
            }
        }
        // Decoding runs outside the lock, so two callers may decode the same key at once. The
        // second synchronized block keeps whichever handle reached inUse first.
        Bitmap bitmap;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        try {
            // The first pass reads only the image header into bounds, so the size is known without
            // allocating pixels.
            bounds.inJustDecodeBounds = true;
            decode(data, bounds);
            // A non-positive width or height means the header could not be read as an image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                log.info("not an image: %s", download.url);
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // For example, a 4000x3000 image on a 1080x1920 screen gets inSampleSize 2 and decodes
            // to 2000x1500.
            options.inSampleSize = downsample ? sampleSize(bounds.outWidth, bounds.outHeight) : 1;
            bitmap = decode(data, options);
        } catch (IOException | OutOfMemoryError e) {
            log.warning("could not decode %s: %s", download.url, e);
            return null;
        }
        // decodeStream can still return null for data whose header it could read.
        if (bitmap == null) {
            return null;
        }
        synchronized (this) {
            // Another thread may have registered a handle for this key while this one was
            // decoding. In that case that handle is returned, and the bitmap decoded here is not
            // kept.
            BitmapManager$Handle handle = held(key);
            if (handle == null) {
                // The size from the bounds pass is stored, so callers know the true size of the
                // image even when the bitmap was downsampled.
                handle = new BitmapManager$Handle(this, key, download.url, bitmap, bounds.outWidth, bounds.outHeight);
                inUse.put(key, new WeakReference<>(handle));
            }
            handle.refCount++;
            return handle;
        }
    }

    /**
     * Returns the live handle under the key, or null. A reference whose handle was collected is
     * removed from inUse along the way. Callers hold the manager's lock.
     */
    private BitmapManager$Handle held(String key) {
        WeakReference<BitmapManager$Handle> ref = inUse.get(key);
        BitmapManager$Handle handle = ref == null ? null : ref.get();
        if (ref != null && handle == null) {
            inUse.remove(key);
        }
        return handle;
    }

    private static Bitmap decode(Download$Data data, BitmapFactory.Options options) throws IOException {
        // Each call opens a new stream, which lets getHandle read the same data twice: once for
        // the bounds and once for the pixels.
        InputStream in = data.openStream();
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** The largest power of two that keeps the image at least as large as the screen. */
    final int sampleSize(int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screen = Math.max(metrics.widthPixels, metrics.heightPixels);
        int sample = 1;
        // Doubling continues only while halving again keeps the short side at least half the
        // screen and the long side at least the screen. Trace for 4000x3000 with screen 1920: at
        // 1, 1500 >= 960 and 2000 >= 1920, so sample becomes 2. At 2, 750 < 960, so the loop stops
        // and returns 2.
        while (Math.min(width, height) / (sample * 2) >= screen / 2 && Math.max(width, height) / (sample * 2) >= screen) {
            sample *= 2;
        }
        return sample;
    }

    final synchronized void release(BitmapManager$Handle handle) {
        // A handle that others still hold stays in inUse.
        if (--handle.refCount > 0) {
            return;
        }
        // Only the handle currently registered under its key moves to the cache. A handle whose
        // key now maps to another handle is simply dropped.
        if (held(handle.key) == handle) {
            inUse.remove(handle.key);
            unused.put(handle.key, handle);
            unusedBytes += handle.getByteCount();
            // The map is in access order, so iteration starts at the least recently used entry. A
            // single bitmap larger than the limit evicts even itself.
            Iterator<BitmapManager$Handle> it = unused.values().iterator();
            while (unusedBytes > unusedLimit && it.hasNext()) {
                unusedBytes -= it.next().getByteCount();
                it.remove();
            }
        }
    }
}
