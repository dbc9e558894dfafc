/*
 * Builds a usage event, fills its fields and data, and hands it to UsageManager.instance, which
 * appends it to the upload queue. startTime is taken at construction, so a caller measuring a
 * duration sets duration itself afterwards. Events made while no UsageManager exists are dropped
 * without notice. The static helpers each build, fill and submit one event in a single call.
 */
package flipboard.io;

import android.os.Bundle;

import flipboard.json.FLObject;
import flipboard.objs.Base;
import flipboard.util.Log;

/**
 * A usage event of the first usage format: a name, when it started, how long it took, the
 * service it concerns and free data fields. submit() queues it for UsageManager, which uploads
 * the queue to ConfigSetting.UsageHost. The static helpers send the small events: durations,
 * messages and "unwanted" events, which report states the app should never get into; those are
 * only sent while the log "unwanted" is switched on in the debug settings.
 */
public class UsageEvent extends Base {
    public static final Log unwantedLog = Log.getLog("unwanted");

    public final String event;
    /**
     * Milliseconds since the epoch when the object was made, not when it is submitted.
     */
    public long startTime;
    /** Milliseconds the event lasted; 0 when it has no duration. */
    public long duration;
    public String service;
    public final FLObject data = new FLObject();

    public UsageEvent(String event) {
        this.event = event;
        this.startTime = System.currentTimeMillis();
    }

    /** A null value removes the field. */
    public void set(String key, Object value) {
        // Removing on null keeps optional fields, such as the detail of logDuration, out of the
        // data.
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    /** Every value of the bundle, under its key; values other than text, numbers and booleans as text. */
    public void setAll(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // E.g. an Integer stays a number, while a String array is stored as its String.valueOf
            // text; null values remove the key.
            boolean plain = value == null || value instanceof String || value instanceof Number || value instanceof Boolean;
            set(key, plain ? value : String.valueOf(value));
        }
    }

    public void setService(String service) {
        this.service = service;
    }

    /** Queues the event for the next upload. */
    public void submit() {
        UsageManager manager = UsageManager.instance;
        // With no manager the event is lost, not kept for later.
        if (manager != null) {
            manager.submit(this);
        }
    }

    /** Queues the event and uploads the queue right away. */
    public void sendNow() {
        submit();
        if (UsageManager.instance != null) {
            // false: the caller doesn't block; the upload thread sends the queue, including this
            // event, in the background.
            UsageManager.instance.upload(false);
        }
    }

    public static void logDuration(String event, long duration) {
        logDuration(event, duration, null, null, null);
    }

    public static void logDuration(String event, long duration, String service, String sectionIdentifier, String detail) {
        UsageEvent usage = new UsageEvent(event);
        usage.duration = duration;
        usage.service = service;
        usage.set("sectionIdentifier", sectionIdentifier);
        usage.set("detail", detail);
        usage.submit();
    }

    public static void logMessage(String message) {
        UsageEvent usage = new UsageEvent("message");
        usage.set("message", message);
        usage.submit();
    }

    public static boolean isUnwantedLoggingEnabled() {
        return unwantedLog.isEnabled;
    }

    /**
     * Sends an "unwanted" event with the given id, e.g. "unwanted.empty_image", when unwanted
     * logging is on.
     */
    public static void logUnwanted(String id) {
        // The log's switch decides both the log line and the event, so nothing is built while it
        // is off.
        if (isUnwantedLoggingEnabled()) {
            unwantedLog.info("%s", id);
            UsageEvent usage = new UsageEvent("unwanted");
            usage.set("id", id);
            usage.submit();
        }
    }
}
