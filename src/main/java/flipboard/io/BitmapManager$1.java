/*
 * Registered by BitmapManager.start, it turns system memory callbacks into calls to clearUnused.
 * Bitmaps still held by views are left alone; only released ones are dropped.
 */
package flipboard.io;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * Empties the cache of released bitmaps when the system runs low on memory.
 */
class BitmapManager$1 implements ComponentCallbacks2 {
    final BitmapManager manager;

    BitmapManager$1(BitmapManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_RUNNING_LOW and every higher level clear the cache, including UI_HIDDEN and
        // the background levels. Only TRIM_MEMORY_RUNNING_MODERATE, the one lower level, keeps it.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            manager.clearUnused();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        manager.clearUnused();
    }
}
