/*
 * Gives the device one group per A/B test and keeps each answer in a map shared across threads,
 * locked on that map. getGroup tries the cache first, then a value forced in the preferences
 * passed to load, then hashes the device into a bucket through pick and PseudoRandom. Calling load
 * again clears every cached answer.
 */
package flipboard.abtest;

import android.content.SharedPreferences;

import flipboard.service.FlipboardManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * The A/B tests that the device takes part in. Each test (see flipboard.abtest.testcase) gives
 * its groups a share of the 1000 buckets of PseudoRandom; the device's bucket for the test picks
 * its group, or none. The debug settings can force a group ("experiment_<id>" in the settings,
 * -1 for none). The groups the device is in go with each usage event (getSummary).
 */
public class Experiments {

    public static final int BUCKETS = 1000;
    static SharedPreferences prefs;
    /** The group of each test the device was asked about, by test id; -1 for none. */
    static final Map<Integer, Integer> groups = new TreeMap<Integer, Integer>();

    public static void load(SharedPreferences settings) {
        synchronized (groups) {
            prefs = settings;
            groups.clear();
        }
    }

    /**
     * The device's group in test id, whose groups have the given shares (in buckets, in order),
     * or -1 when the device is in none of them.
     */
    public static int getGroup(int id, int... shares) {
        synchronized (groups) {
            Integer group = groups.get(id);
            if (group == null) {
                // Integer.MIN_VALUE means not forced; any other stored value, -1 included, is used
                // as it stands.
                group = prefs != null ? prefs.getInt("experiment_" + id, Integer.MIN_VALUE) : Integer.MIN_VALUE;
                if (group == Integer.MIN_VALUE) {
                    group = pick(id, shares);
                }
                groups.put(id, group);
            }
            return group;
        }
    }

    private static int pick(int id, int[] shares) {
        // With no manager or no device id, every range check fails and the result is -1.
        String udid = FlipboardManager.instance != null ? FlipboardManager.instance.deviceUdid : null;
        // Groups take consecutive ranges from bucket 1: shares {300, 200} give group 0 buckets 1
        // to 300 and group 1 buckets 301 to 500, so bucket 420 picks group 1. A share of 0 takes
        // no range.
        int first = 1;
        for (int i = 0; i < shares.length; i++) {
            int last = first + shares[i] - 1;
            if (shares[i] > 0 && PseudoRandom.isInBucket(id, udid, BUCKETS, first, last)) {
                return i;
            }
            first = last + 1;
        }
        return -1;
    }

    /** "id:group" of each test the device is in, comma separated, e.g. "1:0,2:1". */
    public static String getSummary() {
        StringBuilder summary = new StringBuilder();
        synchronized (groups) {
            for (Map.Entry<Integer, Integer> entry : groups.entrySet()) {
                // Groups below 0 are left out, and the TreeMap orders the rest by test id.
                if (entry.getValue() >= 0) {
                    if (summary.length() > 0) {
                        summary.append(',');
                    }
                    summary.append(entry.getKey()).append(':').append(entry.getValue());
                }
            }
        }
        return summary.toString();
    }
}
