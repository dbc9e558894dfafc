/*
 * Holds one ad picture and maps its hot spots onto a screen: getScale gives the fit factor, and
 * getHotSpotBounds uses it to place a spot.
 */
package flipboard.objs;

import android.graphics.Rect;

import java.util.List;

/**
 * One picture of an ad, made for a screen of width x height px, with its tappable spots.
 */
public class Ad$Asset extends Base {
    public String url;
    public int width;
    public int height;
    public List<Ad$HotSpot> hotSpots;

    /**
     * The scale that fits the picture inside a screen of the given size.
     */
    public float getScale(int screenWidth, int screenHeight) {
        // Guards against dividing by a zero size.
        if (width <= 0 || height <= 0) {
            return 1;
        }
        // The smaller ratio wins: 1536x2048 on a 768x1280 screen gives min(0.5, 0.625) = 0.5.
        return Math.min((float) screenWidth / width, (float) screenHeight / height);
    }

    /**
     * Where a spot lands on the screen when the picture is scaled and centred on it.
     */
    public Rect getHotSpotBounds(Ad$HotSpot spot, float scale, int screenWidth, int screenHeight) {
        // At 0.5 the picture is 768x1024, centred with a 128 px band above it. A spot at (100,
        // 200) sized 300x100 therefore lands at (50, 228, 200, 278).
        int left = Math.round((screenWidth - width * scale) / 2 + spot.x * scale);
        int top = Math.round((screenHeight - height * scale) / 2 + spot.y * scale);
        return new Rect(left, top, left + Math.round(spot.width * scale), top + Math.round(spot.height * scale));
    }
}
