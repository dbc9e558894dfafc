/*
 * Lets the settings clear image memory through BitmapManager.instance, and does nothing while that
 * instance is null.
 */
package flipboard.io;

/**
 * Image helpers for the settings.
 */
public class ImageUtil {

    /**
     * Drops the decoded images kept in memory that no view shows, so they are loaded afresh.
     */
    public static void clearMemoryCache() {
        if (BitmapManager.instance != null) {
            BitmapManager.instance.clearUnused();
        }
    }
}
