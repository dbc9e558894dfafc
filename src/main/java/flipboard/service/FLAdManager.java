/*
 * Keeps a queue of ads for one section or franchise and feeds it from the ad server. Calls from
 * the section (initAds, onPageShown, onPageFlipped) update the page state and go through queryAd,
 * which allows one query at a time and none while an ad is waiting. The query runs on one shared
 * thread; its ads go into readyAds, observers then get AD_READY, and the section takes ads with
 * getAdAsset. readyAds and querying change only under the manager's monitor. Reports use the same
 * thread and never touch the queue.
 */
package flipboard.service;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.DisplayMetrics;

import flipboard.activities.SettingsFragment;
import flipboard.app.FlipboardApplication;
import flipboard.gui.section.GroupFranchiseMeta;
import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.Ad;
import flipboard.util.Log;
import flipboard.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gets the ads of one section, or of one franchise in it, from the ad server (the preference
 * "adserver_baseurl", by default SettingsFragment.getAdServerBaseUrl()). It asks for the next ad
 * when it starts and after each ad was shown, telling the server which page the user is on and how
 * many pages went by since the last ad; an ad that comes back is kept until the section places it
 * (observers get AD_READY). Impressions and clicks are reported to the ad's tracking URLs and to
 * the ad server (/ad/impression, /ad/click). The preference "enable_ads" turns it all off.
 *
 * The query is GET <adserver>/ad/query with section_id, franchise_id, page_index,
 * pages_since_last_ad, width, height and the device's userid, udid, tuuid and ver; the reply is
 * {"success": true, "ads": [Ad, ...]}.
 */
public class FLAdManager extends Observable<FLAdManager, FLAdManager$Message, Object> {
    public static final Log log = Log.getLog("ads");
    /**
     * One thread for every manager and every report, so queries and reports run one after another
     * in the order queued.
     */
    static final ExecutorService network = Executors.newSingleThreadExecutor();

    public final String sectionId;
    public GroupFranchiseMeta franchiseMeta;
    /** The page where the section (or franchise) starts counting. */
    public int startIndex;
    /**
     * Pages shown since the last ad, counting only new furthest pages; reset to 0 when an ad page
     * is shown.
     */
    public volatile int pagesSinceLastAd;
    volatile int currentPage;
    /** The furthest page shown so far. */
    int lastShownPage = -1;
    /** The page the last ad query was made on. */
    volatile int queryPage = -1;
    /** After an empty answer, the reader moves on this many pages before the next query. */
    static final int PAGES_BETWEEN_QUERIES = 3;
    /**
     * Ads received and not yet placed, oldest first.
     */
    final LinkedList<FLAdManager$AdAsset> readyAds = new LinkedList<>();
    /**
     * True from the moment a query is queued until its answer is handled, so at most one query per
     * manager is in flight.
     */
    boolean querying;
    /**
     * Once set it stays set: no new queries start, and answers that arrive later are dropped.
     */
    volatile boolean released;

    FLAdManager(String sectionId, GroupFranchiseMeta franchiseMeta) {
        this.sectionId = sectionId;
        this.franchiseMeta = franchiseMeta;
    }

    public static FLAdManager create(String sectionId) {
        return new FLAdManager(sectionId, null);
    }

    public static FLAdManager createForFranchise(String sectionId, GroupFranchiseMeta franchiseMeta) {
        return new FLAdManager(sectionId, franchiseMeta);
    }

    static boolean adsEnabled() {
        // Read on every query, so turning the preference off stops new queries without touching
        // ads already waiting.
        return FlipboardManager.instance.settingsPreferences.getBoolean("enable_ads", true);
    }

    /**
     * Starts at the page shown now, with the pages already seen since the last ad, and asks for
     * the first ad.
     */
    public void initAds(int currentPage, int pagesSinceLastAd) {
        this.currentPage = currentPage;
        this.pagesSinceLastAd = pagesSinceLastAd;
        // The first query goes out only if nothing blocks it in queryAd.
        queryAd();
    }

    public void setCurrentPage(int page) {
        // Only moves currentPage; counts and queries are not touched.
        currentPage = page;
    }

    /**
     * A page was shown; impression is the ad on it, if it is an ad page. After an ad the count
     * starts again and the next ad is asked for.
     */
    public void onPageShown(int pageIndex, Ad impression) {
        currentPage = pageIndex;
        if (impression != null) {
            // Every call that carries an ad sends a report, even for a page shown before.
            trackImpression(impression.impressionTrackingUrls, FLAdManager$ImpressionEvent.IMPRESSION, impression.impressionValue);
            pagesSinceLastAd = 0;
            // max keeps lastShownPage from moving back when the ad sits on an earlier page.
            lastShownPage = Math.max(lastShownPage, pageIndex);
            queryAd();
        } else if (pageIndex > lastShownPage) {
            lastShownPage = pageIndex;
            pagesSinceLastAd++;
        }
    }

    /**
     * A flip landed on the page: with no ad waiting, the server is asked again once the reader
     * got a few pages past the last query.
     */
    public void onPageFlipped(int pageIndex) {
        currentPage = pageIndex;
        // Example: a query made on page 5 sets queryPage to 5, so flips to 6 and 7 ask nothing and
        // a flip to 8 or beyond asks again; with queryPage still -1, any page from 2 on asks.
        if (pageIndex >= queryPage + PAGES_BETWEEN_QUERIES) {
            queryAd();
        }
    }

    public synchronized boolean hasAdReady() {
        return !readyAds.isEmpty();
    }

    /**
     * The next ready ad, to be placed after the current page: an ad that would land on or
     * before it moves to the page after it.
     */
    public synchronized FLAdManager$AdAsset getAdAsset(int currentViewIndex, int pageCount) {
        // poll gives null when nothing is waiting. Taking an ad starts no query; the next one
        // follows an impression or a later flip.
        FLAdManager$AdAsset asset = readyAds.poll();
        if (asset != null && asset.ad.pageIndex <= currentViewIndex) {
            // Example: an ad for page 4 taken while on page 6 of 10 moves to page 7; taken on page
            // 9 or later it moves to 10, just past the last page. The Ad object itself is changed.
            asset.ad.pageIndex = Math.min(currentViewIndex + 1, pageCount);
        }
        return asset;
    }

    /**
     * Stops asking for ads; ads not placed yet are dropped. lastPage is the page the section
     * was left on (-1 when not known), reported as the last page seen.
     */
    public synchronized void release(int lastPage, boolean keepReadyAds) {
        released = true;
        if (lastPage >= 0) {
            currentPage = lastPage;
        }
        // With keepReadyAds the waiting ads stay for getAdAsset. A query already queued still
        // runs, but runQuery drops its ads.
        if (!keepReadyAds) {
            readyAds.clear();
        }
    }

    private void queryAd() {
        synchronized (this) {
            // The checks and the flag are set under one lock, so two callers can't both start a
            // query.
            if (released || querying || !readyAds.isEmpty() || !adsEnabled()) {
                return;
            }
            querying = true;
        }
        // page is read once, so queryPage and the queued query agree even if currentPage changes
        // meanwhile.
        int page = currentPage;
        queryPage = page;
        network.execute(new FLAdManager$1(this, page, pagesSinceLastAd));
    }

    /** Runs on the network thread: asks the server and keeps what it gives. */
    final void runQuery(int page, int sinceLast) {
        List<Ad> ads = null;
        try {
            // A failed query is only logged; ads stays null and nothing is queued.
            ads = fetchAds(page, sinceLast);
        } catch (IOException | JSONException e) {
            log.info("ad query for %s failed: %s", sectionId, e);
        }
        boolean ready = false;
        synchronized (this) {
            // Cleared whether the query worked or not, so a later flip or impression can ask
            // again.
            querying = false;
            if (ads != null && !released) {
                for (Ad ad : ads) {
                    readyAds.add(new FLAdManager$AdAsset(ad));
                }
                // An empty ad list leaves ready false, so observers hear nothing.
                ready = !readyAds.isEmpty();
            }
        }
        if (ready) {
            // Observers are called outside the lock, on the ad network thread, so they can call
            // synchronized methods such as getAdAsset.
            notifyObservers(FLAdManager$Message.AD_READY, null);
        }
    }

    final List<Ad> fetchAds(int page, int sinceLast) throws IOException, JSONException {
        Point size = getAdSize();
        StringBuilder url = new StringBuilder(getAdServerUrl()).append("/ad/query?");
        param(url, "section_id", sectionId);
        if (franchiseMeta != null) {
            param(url, "franchise_id", franchiseMeta.franchiseId);
        }
        // Page numbers go out relative to startIndex, and returned ads are shifted back by it.
        // Example: startIndex 10 on page 14 sends page_index 4, and an ad for page 6 becomes page
        // 16.
        param(url, "page_index", String.valueOf(page - startIndex));
        param(url, "pages_since_last_ad", String.valueOf(sinceLast));
        param(url, "width", String.valueOf(size.x));
        param(url, "height", String.valueOf(size.y));
        // Asks the server to skip its frequency cap; the parameter is sent only while the
        // preference is on.
        if (FlipboardManager.instance.settingsPreferences.getBoolean("disable_ad_frequency_cap", false)) {
            param(url, "disable_frequency_cap", "true");
        }
        deviceParams(url);
        // A body that isn't JSON throws JSONException, which runQuery logs like a network failure.
        JSONObject reply = new JSONObject(new String(get(url.toString()), "UTF-8"));
        List<Ad> ads = new LinkedList<>();
        JSONArray array = reply.optJSONArray("ads");
        // A reply without "ads" gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            Ad ad = JsonSerializationWrapper.fromJson(array.getJSONObject(i).toString(), Ad.class);
            // relative to where counting started, like the page index sent
            ad.pageIndex += startIndex;
            ads.add(ad);
        }
        return ads;
    }

    static String getAdServerUrl() {
        SharedPreferences prefs = FlipboardManager.instance.settingsPreferences;
        String url = prefs.getString("adserver_baseurl", SettingsFragment.getAdServerBaseUrl());
        // Trailing slashes are stripped so that appending "/ad/query" never yields a double slash.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    static void param(StringBuilder url, String name, String value) {
        // Null values are left out entirely, so an absent franchise or device id adds nothing.
        if (value == null) {
            return;
        }
        char last = url.charAt(url.length() - 1);
        // A separator goes in only after an earlier pair. Example: ".../ad/query?" plus section_id
        // s1 gives ".../ad/query?section_id=s1", and page_index 4 then adds "&page_index=4".
        if (last != '?' && last != '&') {
            url.append('&');
        }
        try {
            // Only the value is form-encoded, spaces becoming +; the name goes in as is.
            url.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached.
            throw new AssertionError(e);
        }
    }

    static void deviceParams(StringBuilder url) {
        FlipboardManager manager = FlipboardManager.instance;
        // With nobody signed in, userid is sent as "0".
        param(url, "userid", manager.currentUser != null ? manager.currentUser.uid : "0");
        param(url, "udid", manager.deviceUdid);
        param(url, "tuuid", manager.deviceTuuid);
        param(url, "ver", manager.getAppVersion());
    }

    static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Up to 15 seconds to connect and 30 to read; a timeout surfaces as an IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            // Any 4xx or 5xx status fails; lower statuses have their body read.
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the body, ending the loop; the whole body is held
                // in memory.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            // Runs even when reading fails, so the connection is always released.
            connection.disconnect();
        }
    }

    /** Sends each tracking URL and the values to the ad server, off the caller's thread. */
    static void report(List<String> trackingUrls, String kind, String event, List<String> values) {
        // Skipped only when there is nothing to send: no tracking URL and no values. A non-null
        // empty value list still sends the server report.
        if ((trackingUrls == null || trackingUrls.isEmpty()) && values == null) {
            return;
        }
        network.execute(new FLAdManager$2(trackingUrls, kind, event, values));
    }

    /** Runs on the network thread: sends each tracking URL, then the values to the ad server. */
    static void sendReport(List<String> trackingUrls, String kind, String event, List<String> values) {
        // Each URL is fetched on its own; a failed one is logged and the rest still go.
        if (trackingUrls != null) {
            for (String url : trackingUrls) {
                try {
                    get(url);
                } catch (IOException e) {
                    log.info("tracking %s failed: %s", url, e);
                }
            }
        }
        if (values != null) {
            // Example: a click with values v1 and v2 builds
            // <adserver>/ad/click?event=click&value=v1&value=v2, followed by the device
            // parameters.
            StringBuilder url = new StringBuilder(getAdServerUrl()).append("/ad/").append(kind).append('?');
            param(url, "event", event);
            for (String value : values) {
                param(url, "value", value);
            }
            deviceParams(url);
            try {
                get(url.toString());
            } catch (IOException e) {
                log.info("%s report failed: %s", kind, e);
            }
        }
    }

    public static void trackClick(List<String> clickTrackingUrls, List<String> clickValue) {
        // Clicks use "click" as both the report path and the event.
        report(clickTrackingUrls, "click", "click", clickValue);
    }

    public static void trackImpression(List<String> impressionTrackingUrls, FLAdManager$ImpressionEvent event, List<String> impressionValue) {
        // The event goes out lowercased, so VIDEO_START is sent as "video_start".
        report(impressionTrackingUrls, "impression", event.name().toLowerCase(), impressionValue);
    }

    /** The whole screen, in pixels. */
    public static Point getScreenSize() {
        DisplayMetrics metrics = FlipboardApplication.instance.getResources().getDisplayMetrics();
        // Measured in the current orientation, as the display metrics give it.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** The size of an ad page: the screen below the status bar. */
    public static Point getAdSize() {
        Point size = getScreenSize();
        // The id is 0 when the platform has no such dimension, and then the full screen height is
        // kept. Example: a 1080x1920 screen with a 63-pixel status bar gives 1080x1857.
        int id = FlipboardApplication.instance.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            size.y -= FlipboardApplication.instance.getResources().getDimensionPixelSize(id);
        }
        return size;
    }
}
