/*
 * Keeps the meter state for each service in the "metering" shared preferences: "start_" plus the
 * service id holds when the current period began, and "read_" plus the id holds the set of item
 * ids counted in that period. getAccessType checks the subscription first, then reads the set
 * through getReadItems, which restarts an expired period, and writes the set back when it counts a
 * new item. The two usage-event helpers only read.
 */
package flipboard.util;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.json.FLObject;
import flipboard.objs.FeedItem;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The paywall meter: a service that sells its articles lets a reader without a subscription
 * read a few of them (the item's paywallInfo says how many, "meterLimit", in how many days,
 * "meterPeriod") before it shows only previews. The articles read are counted per service on the
 * device, each article once per period. A subscription is what the server says the user's
 * account on the service has.
 */
public class MeteringHelper {

    static final int DEFAULT_LIMIT = 10;
    static final int DEFAULT_PERIOD_DAYS = 30;
    static final long DAY = 24 * 60 * 60 * 1000L;

    static SharedPreferences prefs() {
        return FlipboardManager.instance.context.getSharedPreferences("metering", Context.MODE_PRIVATE);
    }

    static boolean isSubscriber(String serviceId) {
        Account account = FlipboardManager.instance.currentUser.getAccount(serviceId);
        // Being a subscriber needs an account, with full access, whose service is marked
        // subscribed; if any part is missing the user is not a subscriber.
        return account != null && account.hasFullAccess() && account.service.subscribed;
    }

    /**
     * The access to an item that the user is opening; a metered opening counts the item against
     * the meter (once per period).
     */
    public static synchronized MeteringHelper$AccessType getAccessType(Context context, FeedItem item) {
        // An item without paywall info or a paywall service id is never metered.
        if (item == null || item.paywallInfo == null || item.paywallServiceId == null) {
            return MeteringHelper$AccessType.FREE;
        }
        String service = item.paywallServiceId;
        if (isSubscriber(service)) {
            return MeteringHelper$AccessType.SUBSCRIBED;
        }
        FLObject info = item.paywallInfo;
        int limit = getInt(info, "meterLimit", DEFAULT_LIMIT);
        Set<String> read = getReadItems(service, getInt(info, "meterPeriod", DEFAULT_PERIOD_DAYS));
        String id = item.getItemId();
        // An item already counted this period stays readable even after the limit is reached.
        if (read.contains(id)) {
            return MeteringHelper$AccessType.METERED;
        }
        // With the default limit of 10, the tenth distinct item is still METERED and the eleventh
        // gets NONE.
        if (read.size() >= limit) {
            return MeteringHelper$AccessType.NONE;
        }
        // The read, the add and the write all happen under the class lock of this synchronized
        // method, so two openings at once cannot both take the last free slot.
        read.add(id);
        prefs().edit().putStringSet("read_" + service, read).apply();
        return MeteringHelper$AccessType.METERED;
    }

    /** The articles read in the current period; a period that has ended starts a new one. */
    static Set<String> getReadItems(String service, int periodDays) {
        SharedPreferences prefs = prefs();
        // A service never seen before has start 0, so the first call always finds the period over
        // and starts a new one now.
        long start = prefs.getLong("start_" + service, 0);
        long now = System.currentTimeMillis();
        // periodDays times the long DAY is computed in long arithmetic: the default 30 days is
        // 2,592,000,000 ms, more than an int can hold.
        if (now - start > periodDays * DAY) {
            prefs.edit().putLong("start_" + service, now).remove("read_" + service).apply();
            return new HashSet<String>();
        }
        // The set is copied so the caller can add to it without changing the set the preferences
        // returned.
        return new HashSet<String>(prefs.getStringSet("read_" + service, new HashSet<String>()));
    }

    static int getInt(FLObject info, String key, int defaultValue) {
        Object value = info.get(key);
        // A missing or non-numeric value falls back to the default, and a fractional number is
        // truncated.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    /** For usage events: "subscriber", "metered" (articles read this period) or "anonymous". */
    public static String getPaywallStatus(String serviceId) {
        if (isSubscriber(serviceId)) {
            return "subscriber";
        }
        // Only whether a read set is stored for the service is checked.
        return prefs().contains("read_" + serviceId) ? "metered" : "anonymous";
    }

    /** For usage events: "full" for a subscriber, else "metered". */
    public static String getAccessLevel(String serviceId) {
        return isSubscriber(serviceId) ? "full" : "metered";
    }
}
