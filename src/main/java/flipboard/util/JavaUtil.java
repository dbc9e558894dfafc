/*
 * Stateless static helpers: each method works only on its arguments, plus the clock, the default
 * locale or a platform digest where it uses them, and none keeps anything between calls.
 */
package flipboard.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Small helpers on plain Java values.
 */
public class JavaUtil {

    public static float clamp(float value, float min, float max) {
        // Below min gives min and above max gives max: clamp(5, 0, 1) is 1, while clamp(0.5f, 0,
        // 1) stays 0.5.
        return value < min ? min : value > max ? max : value;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, empty or only white space.
     */
    public static boolean isBlank(CharSequence s) {
        // trim drops every char up to the space, control chars too, so a string of only tabs and
        // newlines counts as blank.
        return s == null || s.toString().trim().length() == 0;
    }

    /**
     * equals that takes nulls: two nulls are equal.
     */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Upper-cases the first letter: "like" gives "Like".
     */
    public static String capitalize(String s) {
        if (isEmpty(s)) {
            return s;
        }
        // The default locale decides the case mapping, so in a Turkish locale "i" becomes the
        // dotted capital.
        return s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
    }

    /**
     * A size for people: 512 gives "512 B", 1536 gives "1.5 KB", then MB and GB.
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // Dividing once up front makes unit 0 mean KB, and each pass of the loop moves one unit
        // up, stopping at TB: 5242880 bytes is 5120 KB and then "5.0 MB", while 2^50 bytes stays
        // at "1024.0 TB".
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // The default locale also picks the decimal mark, so some locales print "1,5 KB".
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }

    /**
     * Time since the given moment (ms since the epoch) as the platform words it, e.g. "5 minutes ago".
     */
    public static CharSequence formatRelativeTime(Context context, long timeMillis) {
        long now = System.currentTimeMillis();
        // Less than a minute ago, and any time in the future, is worded in seconds; older times
        // are worded in minutes.
        if (now - timeMillis < DateUtils.MINUTE_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(timeMillis, now, DateUtils.SECOND_IN_MILLIS);
        }
        return DateUtils.getRelativeTimeSpanString(timeMillis, now, DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Lower-case hex SHA-1 of the string's UTF-8 bytes; null gives null.
     */
    public static String sha1(String s) {
        if (s == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The & 0xf is needed because byte is signed and >> keeps the sign: for 0xAB, b >>
                // 4 is -6, which masks to 10, so "ab" comes out. forDigit gives lower-case
                // letters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform has SHA-1 and UTF-8, so this branch is not expected to run; the
            // checked exception is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
