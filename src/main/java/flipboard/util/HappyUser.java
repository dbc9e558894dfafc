/*
 * Counts app launches and records the first launch time in the settings preferences, then judges
 * the rating prompt from config thresholds. trackLaunch must run on launches for isHappy to see a
 * real start time. isHappy requires that enough whole days have passed since the first launch,
 * that the chosen content language matches the device when the config demands it, and that enough
 * non-flipboard accounts are logged in.
 */
package flipboard.util;

import android.content.SharedPreferences;

import flipboard.model.ConfigSetting;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

import java.util.Locale;

/**
 * Decides whether the user is happy enough with the app to be asked for a rating. The launches
 * are counted in the settings; the thresholds come from the config (HappyUser...).
 */
public class HappyUser {

    /**
     * One day in milliseconds, for whole-day counts.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /** Counts a launch of the app; the first one marks the start of the user's time with it. */
    public static void trackLaunch() {
        SharedPreferences prefs = FlipboardManager.instance.settingsPreferences;
        SharedPreferences.Editor edit = prefs.edit();
        // Written only once, so later launches keep the original start time.
        if (!prefs.contains("happy_first_launch")) {
            edit.putLong("happy_first_launch", System.currentTimeMillis());
        }
        AndroidUtil.applyEdits(edit.putInt("happy_launches", prefs.getInt("happy_launches", 0) + 1));
    }

    public static boolean isHappy() {
        FlipboardManager manager = FlipboardManager.instance;
        ConfigSetting config = manager.getConfigSetting();
        SharedPreferences prefs = manager.settingsPreferences;
        // With no recorded first launch the start is now, so zero days have passed and the check
        // fails unless the config minimum is 0.
        long since = prefs.getLong("happy_first_launch", System.currentTimeMillis());
        // Integer division rounds down: 47 hours since the first launch counts as 1 day. The limit
        // is the config value HappyUserMinimumDaysSinceLastCrash.
        if ((System.currentTimeMillis() - since) / DAY < config.HappyUserMinimumDaysSinceLastCrash) {
            return false;
        }
        // With HappyUserHasOwnLocale, only a user who reads content in the device's language
        // (no other content guide language picked) is asked.
        String guideLanguage = prefs.getString("content_guide_language", null);
        // A user who never picked a guide language (null) passes this check.
        if (config.HappyUserHasOwnLocale && guideLanguage != null && !guideLanguage.equals(Locale.getDefault().getLanguage())) {
            return false;
        }
        int services = 0;
        for (Account account : manager.getLoggedInAccounts()) {
            // The user's own flipboard account is never counted as a connected service.
            if (!"flipboard".equals(account.getService())) {
                services++;
            }
        }
        return services >= config.HappyUserMinimumConnectedServices;
    }
}
