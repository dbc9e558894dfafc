/*
 * Holds at most one spare bitmap. release stores it and recycles any older spare; obtain hands it
 * out again when its size matches, or else allocates. Both methods lock the recycler, so they
 * never interleave.
 */
package flipboard.gui.flipping;

import android.graphics.Bitmap;

/**
 * Keeps one released bitmap, so the next screenshot of the same size reuses its memory.
 */
public class ViewScreenshotCreator$Recycler {
    private Bitmap spare;

    synchronized Bitmap obtain(int width, int height) {
        Bitmap bitmap = spare;
        // The spare is taken out at once, so it is never handed to two callers.
        spare = null;
        // A 400x300 spare serves a 400x300 request after being cleared to transparent; a 400x301
        // request recycles it and allocates a new bitmap.
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() == width && bitmap.getHeight() == height) {
            bitmap.eraseColor(0);
            return bitmap;
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public synchronized void release(FlippingBitmap bitmap) {
        if (bitmap == null || bitmap.image == null || bitmap.image.isRecycled()) {
            return;
        }
        if (spare != null) {
            spare.recycle();
        }
        spare = bitmap.image;
    }
}
