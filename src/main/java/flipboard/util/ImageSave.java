/*
 * Saves the primary item's picture: saveImage finds the URL and starts background work, store
 * downloads, decodes and inserts the picture into MediaStore, and showResult reports the outcome
 * through a main-thread toast. Every failure, including a missing image, ends in the failure toast
 * and never throws to the caller.
 */
package flipboard.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import flipboard.activities.FlipboardActivity;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves an item's picture to the device's photo gallery, from the long-press menu. The download
 * runs off the main thread; the user is told the outcome in a toast.
 */
public class ImageSave {
    static final Log log = Log.getLog("image_save");

    public static void saveImage(final FlipboardActivity activity, FeedItem item, Section section) {
        // The picture and title come from the item's primary item, not from the item itself.
        final FeedItem primary = item.getPrimaryItem();
        Image image = primary.getImage();
        final String url = image != null ? image.getUrl() : null;
        // With no picture URL the failure toast is shown at once and no background work starts.
        if (url == null) {
            showResult(activity, false);
            return;
        }
        FlipboardManager.instance.runInBackground("ImageSave:saveImage", new ImageSave$1(activity, url, primary.title));
    }

    /** Downloads the picture and adds it to the gallery; true when it is there. */
    static boolean store(FlipboardActivity activity, String url, String title) {
        try {
            // The cast assumes an http or https URL; any other scheme throws ClassCastException,
            // which the catch below turns into false.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // decodeStream gives null for data it can't decode; insertImage gives null when
                // the gallery insert fails. The URL is stored as the picture's description.
                return bitmap != null
                        && MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, url) != null;
            } finally {
                // Runs on success and on failure, so the connection is closed either way.
                connection.disconnect();
            }
        } catch (Exception e) {
            // %-E writes the exception with its stack trace.
            log.warning("saving %s failed: %-E", url, e);
            return false;
        }
    }

    static void showResult(final FlipboardActivity activity, final boolean saved) {
        // Posting to the main thread lets this be called from the background task as well as from
        // the main thread.
        FlipboardManager.instance.runOnMainThread(new ImageSave$2(activity, saved));
    }
}
