/*
 * Holds one hot spot's rectangle in picture pixels, which Ad$Asset.getHotSpotBounds places on
 * screen, plus its link and tracking URLs.
 */
package flipboard.objs;

import java.util.List;

/**
 * A tappable spot of an ad picture, in the picture's pixels, and where a tap leads.
 */
public class Ad$HotSpot extends Base {
    public int x;
    public int y;
    public int width;
    public int height;
    public String url;
    public List<String> clickTrackingUrls;
}
