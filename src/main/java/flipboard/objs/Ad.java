/*
 * Holds one ad as it is read from JSON: its id, target page, per-size assets and video, and the
 * values and URLs reported for impressions and clicks.
 */
package flipboard.objs;

import java.util.List;

/**
 * An ad from the ad server: which page it goes on (pageIndex), the pictures it comes in (assets,
 * one per screen size), an optional video, and the values reported back with its impression and
 * clicks.
 */
public class Ad extends Base {
    public String adId;
    public int pageIndex;
    public List<Ad$Asset> assets;
    public Ad$VideoInfo videoInfo;
    public List<String> impressionValue;
    public List<String> clickValue;
    public List<String> impressionTrackingUrls;
    public List<String> clickTrackingUrls;
}
