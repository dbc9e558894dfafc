/*
 * Takes a picture of a view by drawing it onto a bitmap from the shared recycler, and writes
 * bitmaps to files as JPEG. Whoever gets a FlippingBitmap from create hands it to recycler.release
 * when done with it.
 */
package flipboard.gui.flipping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import flipboard.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws views into bitmaps (the screenshot shared with a cover) and saves them as JPEG.
 */
public class ViewScreenshotCreator {
    public static final ViewScreenshotCreator$Recycler recycler = new ViewScreenshotCreator$Recycler();

    /** Null when the view has not been laid out yet. */
    public static FlippingBitmap create(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // The bitmap is either new or reused, has the view's exact size and starts clear, so
        // nothing from an earlier picture shows through.
        Bitmap bitmap = recycler.obtain(width, height);
        view.draw(new Canvas(bitmap));
        return new FlippingBitmap(bitmap);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 85 out of 100; false also comes back when compression fails without
            // throwing.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            Log.main.warning("Could not save screenshot to %s: %s", file, e);
            return false;
        } finally {
            // A failed open leaves out null, so there is nothing to close; otherwise the stream is
            // closed on success and failure alike.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }
}
