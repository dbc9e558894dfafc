/*
 * Wraps a page bitmap so it can be passed around and later released to the recycler for reuse.
 */
package flipboard.gui.flipping;

import android.graphics.Bitmap;

/**
 * A picture of a page, taken to flip it or to share it. Handed back to
 * ViewScreenshotCreator.recycler when no longer needed.
 */
public class FlippingBitmap {
    public final Bitmap image;

    public FlippingBitmap(Bitmap image) {
        this.image = image;
    }
}
