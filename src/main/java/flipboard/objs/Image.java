/*
 * Picks among an image's sized copies: getUrl gives the largest, getBestFitUrl the smallest that
 * covers a view, and getFallbackUrl the original when it differs. urls() lines the copies up with
 * SIZES index by index, so the order in both arrays must match. isSmall and getFocusPoint read the
 * original's size and the focus data.
 */
package flipboard.objs;

import android.graphics.PointF;

/**
 * A picture as the server sends it: up to four sized copies (longest side about 240, 480, 960
 * and 1920 px), the original it was made from, the original's size and an optional focus point
 * (x, y from 0 to 1) that cropping keeps in view. Absent copies are null.
 */
public class Image extends Base {
    public String smallURL;
    public String mediumURL;
    public String largeURL;
    public String xlargeURL;
    public String originalURL;
    public int width;
    public int height;
    public float[] focus;

    /**
     * What getBestFitUrl chose last, for the image debug overlay.
     */
    public transient String debugInfo = "";

    private static final int[] SIZES = {240, 480, 960, 1920};

    private String[] urls() {
        // Ordered smallest to largest, matching SIZES index by index.
        return new String[] {smallURL, mediumURL, largeURL, xlargeURL};
    }

    /**
     * The largest copy there is, else the original.
     */
    public String getUrl() {
        String[] urls = urls();
        for (int i = urls.length - 1; i >= 0; i--) {
            if (urls[i] != null) {
                return urls[i];
            }
        }
        return originalURL;
    }

    /**
     * The original, to load when the chosen copy fails; null when it is the copy already used.
     */
    public String getFallbackUrl() {
        return originalURL != null && !originalURL.equals(getUrl()) ? originalURL : null;
    }

    /**
     * The smallest copy that covers a view of the given size (the larger side counts), else the
     * largest copy there is. E.g. for a 600x300 view the 960 copy is chosen.
     */
    public String getBestFitUrl(int viewWidth, int viewHeight) {
        // Only the larger view side counts, so 600x300 and 300x600 need the same copy.
        int needed = Math.max(viewWidth, viewHeight);
        String[] urls = urls();
        String best = null;
        int bestSize = 0;
        for (int i = 0; i < urls.length; i++) {
            if (urls[i] != null) {
                // Each present copy replaces the previous pick, so when none is large enough the
                // largest present one remains.
                best = urls[i];
                bestSize = SIZES[i];
                if (SIZES[i] >= needed) {
                    break;
                }
            }
        }
        // With no copy at all the original is used and bestSize stays 0, which debugInfo shows as
        // "original".
        if (best == null) {
            best = originalURL;
        }
        debugInfo = "I: " + width + "x" + height + "\nN: " + viewWidth + "x" + viewHeight + "\nU: " + (bestSize > 0 ? bestSize : "original");
        return best;
    }

    /**
     * Null when the server gave no focus point.
     */
    public PointF getFocusPoint() {
        // A focus array with fewer than two values counts as none.
        return focus != null && focus.length >= 2 ? new PointF(focus[0], focus[1]) : null;
    }

    /**
     * Too small to show large: the original's longer side is under 200 px, or, with the size
     * unknown, there is only the small copy.
     */
    public boolean isSmall() {
        if (width > 0 && height > 0) {
            // E.g. 150x100 is small (150 < 200), while 300x100 is not.
            return Math.max(width, height) < 200;
        }
        return smallURL != null && mediumURL == null && largeURL == null && xlargeURL == null && originalURL == null;
    }
}
