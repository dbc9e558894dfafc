/*
 * Tracks connectivity from the system's ConnectivityManager and the app's pause state, and
 * publishes both to observers. The constructor sets the static instance and reads the image
 * loading mode and location override from the "flipboard_settings" preferences. setUp must come
 * after it: it takes the first reading and registers a receiver that calls update on every
 * connectivity broadcast. update, pause, resume and setImageLoadingMode all notify observers with
 * (usable, wifi), where usable is false while paused even if a connection exists. The flags are
 * volatile, so any thread can read them without locking.
 */
package flipboard.io;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import flipboard.util.Log;
import flipboard.util.Observable;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Knows whether the device can reach the network and whether the app may use it. The app pauses
 * the network some time after it went to the background and resumes it when it comes back; the
 * user limits what is loaded over mobile data with the image loading mode ("enabled",
 * "ondemand": only on tap, "disabled": nothing but what the app needs). Observers get
 * (connected, wifi) whenever the connection changes or the network is paused or resumed; the
 * first is true when requests can go out now.
 */
public class NetworkManager extends Observable<NetworkManager, Boolean, Boolean> {
    /**
     * Set by the constructor, so the last NetworkManager created wins; setUp and other classes
     * reach the manager only through it.
     */
    public static NetworkManager instance;
    public static final Log log = Log.getLog("network");
    static final int MAX_REQUEST_LOG = 100;

    final Context context;
    final SharedPreferences prefs;
    private volatile boolean connected;
    private volatile boolean wifi;
    private volatile boolean fast;
    private volatile boolean paused;
    public volatile String imageLoadingMode;
    /** Location the server should assume for this device (debug setting), or null. */
    public volatile String locationOverride;
    /** The latest requests, oldest first. */
    public final List<RequestLogEntry> requestLog = Collections.synchronizedList(new LinkedList<RequestLogEntry>());

    public NetworkManager(Context context) {
        instance = this;
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        imageLoadingMode = prefs.getString("image_loading_mode", "enabled");
        locationOverride = prefs.getString("location_override", null);
        // Until the first connectivity check, assume the network is there.
        connected = true;
    }

    /**
     * Reads the current connection and follows its changes from now on.
     */
    public static void setUp() {
        NetworkManager manager = instance;
        // Reading before registering gives a current state even if no broadcast arrives soon.
        manager.update();
        manager.context.registerReceiver(new NetworkManager$1(manager), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Reads the active network; observers hear of a change.
     */
    @SuppressWarnings("deprecation")
    final void update() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager or no active network counts as disconnected, and then wifi and
        // fast are false too.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean nowConnected = info != null && info.isConnected();
        boolean nowWifi = nowConnected && (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_WIMAX);
        // E.g. a connected mobile link with subtype UMTS gives fast=true and wifi=false; EDGE
        // gives fast=false.
        boolean nowFast = nowWifi || (nowConnected && isFastMobile(info.getSubtype()));
        // Only connected and wifi decide a notification; a change of fast alone, such as EDGE to
        // LTE, is stored silently.
        boolean changed = nowConnected != connected || nowWifi != wifi;
        connected = nowConnected;
        wifi = nowWifi;
        fast = nowFast;
        if (changed) {
            log.info("network changed: connected=%s wifi=%s", nowConnected, nowWifi);
            // Observers get isNetworkUsable, not connected, so a connection that returns while
            // paused is reported as false.
            notifyObservers(isNetworkUsable(), nowWifi);
        }
    }

    // 2G and the like are slow; everything from 3G (UMTS) on counts as fast.
    private static boolean isFastMobile(int subtype) {
        // Only the listed older subtypes are slow; any subtype not listed, including ones newer
        // than this list, counts as fast.
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return true;
        }
    }

    /** The device has a network connection. */
    public boolean isConnected() {
        return connected;
    }

    public boolean isWifi() {
        return wifi;
    }

    public boolean isFastConnection() {
        return connected && fast;
    }

    /** The network is paused while the app is in the background. */
    public boolean isPaused() {
        return paused;
    }

    /** Requests can go out now: connected and not paused. */
    public boolean isNetworkUsable() {
        return connected && !paused;
    }

    public synchronized void pause() {
        if (!paused) {
            paused = true;
            log.info("network paused");
            // Observers are told false even when a connection exists; wifi still reports the link
            // type.
            notifyObservers(false, wifi);
        }
    }

    public synchronized void resume() {
        if (paused) {
            paused = false;
            log.info("network resumed");
            notifyObservers(connected, wifi);
        }
    }

    /**
     * Over mobile data in "ondemand" or "disabled" mode, images load only when the user asks.
     */
    public boolean isDownloadRestricted() {
        // E.g. connected over mobile with mode "ondemand" gives true; the same on wifi, or with no
        // connection, gives false.
        return connected && !wifi && !"enabled".equals(imageLoadingMode);
    }

    /**
     * Over mobile data in "disabled" mode, requests that only refresh extras (like counts and read
     * marks) are not sent.
     */
    public boolean isDataRestricted() {
        return connected && !wifi && "disabled".equals(imageLoadingMode);
    }

    public void setImageLoadingMode(String mode) {
        imageLoadingMode = mode;
        prefs.edit().putString("image_loading_mode", mode).apply();
        // Downloads held back by the old mode may go now.
        notifyObservers(isNetworkUsable(), wifi);
    }

    /**
     * Remembers a finished request for the request log.
     */
    public void logRequest(String url, long startTime, int status) {
        requestLog.add(new RequestLogEntry(url, startTime, System.currentTimeMillis() - startTime, status));
        // Size checks and removals happen under the list's own lock so concurrent loggers can't
        // trim past each other; with 101 entries the oldest one goes, leaving 100.
        synchronized (requestLog) {
            while (requestLog.size() > MAX_REQUEST_LOG) {
                requestLog.remove(0);
            }
        }
    }
}
