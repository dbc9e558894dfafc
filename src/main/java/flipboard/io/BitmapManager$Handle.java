/*
 * Holds one decoded bitmap, the key it is cached under and a count of its holders. BitmapManager
 * raises refCount in getHandle and lowers it in release. When the count reaches zero, the manager
 * moves the handle into its cache of released bitmaps.
 */
package flipboard.io;

import android.graphics.Bitmap;

/**
 * A decoded image shared by the views that show it. Each getHandle is paired with one release().
 */
public class BitmapManager$Handle {
    final BitmapManager manager;
    final String key;
    public final String url;
    private final Bitmap bitmap;
    /** The size of the image itself, before any downsampling. */
    public final int originalWidth;
    public final int originalHeight;
    /**
     * Changed only under the manager's lock. It is the number of getHandle calls that returned
     * this handle and are not yet matched by release.
     */
    int refCount;

    BitmapManager$Handle(BitmapManager manager, String key, String url, Bitmap bitmap, int originalWidth, int originalHeight) {
        this.manager = manager;
        this.key = key;
        this.url = url;
        this.bitmap = bitmap;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The size charged against the byte limit of the released cache.
     */
    final long getByteCount() {
        return bitmap.getByteCount();
    }

    public void release() {
        // Goes through the manager so the count and the cache change under its lock.
        manager.release(this);
    }
}
