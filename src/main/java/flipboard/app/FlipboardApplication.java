/*
 * Application object that sets the static instance, reads the screen and the settings preferences,
 * and only then creates FlipboardManager and registers crash reporting. The device mode is decided
 * once in onCreate and the page templates are loaded for that mode, so the order of those calls
 * matters. Launch counts live in the flipboard_settings preferences, and the static getters read
 * them back through instance. It also counts resumed activities to tell whether the app is in the
 * foreground.
 */
package flipboard.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import flipboard.activities.LaunchActivity;
import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.SectionPageTemplate;
import flipboard.service.FlipboardManager;
import flipboard.service.FlCrashListener;
import flipboard.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.hockeyapp.android.CrashManager;

/**
 * The application: starts FlipboardManager and holds what the whole app asks about the device
 * (tablet or phone, screen size, locale), the page templates of the flipping layout, and the
 * launch counts.
 */
public class FlipboardApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set first in onCreate. The static preference getters read through it, so calling them before
     * onCreate throws NullPointerException.
     */
    public static FlipboardApplication instance;
    /** Debug builds show the gif toggle in the settings; their gifs animate by default. */
    public static final boolean animateGifs = BuildConfig.DEBUG;
    /** Nothing that this app signs or checks can be right while the clock says it is before this. */
    static final long EARLIEST_VALID_TIME = 1388534400000L; // 2014-01-01

    public boolean isTablet;
    public int screenWidth;
    public int screenHeight;
    public Locale locale;
    /**
     * Replaced in onCreate. When the asset could not be read it is an empty list, and getTemplate
     * then returns null for every name.
     */
    public List<SectionPageTemplate> pageTemplates = new ArrayList<SectionPageTemplate>();
    /**
     * Raised on each resume and lowered on each pause of any activity; a value above zero means an
     * activity is showing.
     */
    private int resumedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        locale = Locale.getDefault();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        SharedPreferences prefs = getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        // Must come before loadTemplates, which picks the tablet or phone file from isTablet.
        updateApplicationMode(prefs);
        countLaunch(prefs);
        applyFontSize(prefs);
        pageTemplates = loadTemplates();
        registerActivityLifecycleCallbacks(this);
        // FlipboardManager.instance is used right after this, so this constructor call must come
        // before the crash setup.
        new FlipboardManager(this);
        // Crash reports: uncaught exceptions are stored with what the listener adds (user, state).
        FlipboardManager.instance.crashManagerListener = new FlCrashListener();
        CrashManager.register(this, BuildConfig.APPLICATION_ID, FlipboardManager.instance.crashManagerListener);
    }

    /**
     * Picks the phone or tablet layouts. "application_mode" is 0 for phone, 1 for tablet and 2
     * (unset) to follow the screen: 600 dp and more is a tablet.
     */
    public void updateApplicationMode(SharedPreferences prefs) {
        int mode = prefs.getInt("application_mode", 2);
        if (mode == 2) {
            // The smallest screen width ignores rotation, so a 600 dp device is a tablet in both
            // orientations; a smallest width of 411 gives a phone.
            isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        } else {
            isTablet = mode == 1;
        }
    }

    public boolean isPhone() {
        return !isTablet;
    }

    // **************** Launch counts **************** //

    private void countLaunch(SharedPreferences prefs) {
        String version = getVersionName();
        // The count of the current version starts over with each new version.
        int versionCount = version.equals(prefs.getString("launch_version", null)) ? prefs.getInt("launch_count_version", 0) : 0;
        SharedPreferences.Editor edit = prefs.edit();
        // Written only on the very first launch, so it keeps the install-time launch.
        if (!prefs.contains("first_launch_time")) {
            edit.putLong("first_launch_time", System.currentTimeMillis());
        }
        edit.putInt("launch_count_total", prefs.getInt("launch_count_total", 0) + 1);
        // For example, with stored launch_version 2.1 and count 7, starting version 2.2 resets the
        // version count to 1, while the total still grows by one.
        edit.putString("launch_version", version).putInt("launch_count_version", versionCount + 1);
        // commit writes synchronously, so the getters see this launch's counts as soon as onCreate
        // returns.
        edit.commit();
    }

    private static SharedPreferences prefs() {
        return instance.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
    }

    /** Launches of the app since it was installed, this one included. */
    public static int getLaunchCount() {
        return prefs().getInt("launch_count_total", 0);
    }

    /** Launches since the installed version was, this one included. */
    public static int getCurrentVersionLaunchCount() {
        return prefs().getInt("launch_count_version", 0);
    }

    public static long getFirstLaunchTime() {
        // Before any launch has been recorded, it falls back to the current time.
        return prefs().getLong("first_launch_time", System.currentTimeMillis());
    }

    String getVersionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // A missing version name and a failed lookup both give 0, so launch counting still
            // works.
            return name != null ? name : "0";
        } catch (Exception e) {
            return "0";
        }
    }

    // **************** Device **************** //

    // Counts the resumed activities, for isInForeground.
    public void onActivityResumed(Activity activity) {
        resumedActivities++;
    }

    public void onActivityPaused(Activity activity) {
        resumedActivities--;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public boolean isInForeground() {
        return resumedActivities > 0;
    }

    public float getScreenSizeInches() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixels divided by physical dots per inch give inches per side, and the diagonal follows
        // by Pythagoras: a 3 by 4 inch screen gives 5.
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return (float) Math.sqrt(width * width + height * height);
    }

    /** The flipping layout animates page turns, which needs hardware-accelerated views. */
    public boolean supportsFlipping() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** The cover page exists only in the phone first run. */
    public boolean isCoverEnabled() {
        return isPhone();
    }

    /** On phones the title bar lies over full-bleed content instead of above it. */
    public boolean hasOverlayTitleBar() {
        return isPhone();
    }

    /** False when the device clock is obviously wrong, which makes the server refuse requests. */
    public boolean hasValidDate() {
        // A clock set before the fixed cutoff gives false.
        return System.currentTimeMillis() > EARLIEST_VALID_TIME;
    }

    /** The text size setting ("font_size", in percent) scales all text of the app. */
    public void onFontSizeChanged() {
        applyFontSize(prefs());
    }

    private void applyFontSize(SharedPreferences prefs) {
        // Works on a copy of the current configuration so that only fontScale changes. A font_size
        // of 120 gives scale 1.2, and the default 100 gives 1.0.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.fontScale = prefs.getInt("font_size", 100) / 100f;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    public String getBuildInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    public String getScreenInfo() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + " at " + metrics.densityDpi + " dpi, " + (isTablet ? "tablet" : "phone");
    }

    /**
     * Starts the app over: the launcher is opened again shortly after this process ends, so that
     * everything built at the start (FlipboardManager above all) is built anew.
     */
    public void restart() {
        // The quit broadcast goes out before the process is killed, since nothing runs after
        // killProcess.
        FlipboardManager.instance.sendQuitBroadcast();
        Intent intent = new Intent(this, LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm fires about 300 ms later, after this process is gone, and opens LaunchActivity
        // in a new task.
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 300, pending);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // **************** Page templates **************** //

    /** The templates of the device's kind, from templates/phone.json or templates/tablet.json. */
    List<SectionPageTemplate> loadTemplates() {
        String path = isTablet ? "templates/tablet.json" : "templates/phone.json";
        try {
            InputStream in = getAssets().open(path);
            try {
                // The whole asset is parsed as one JSON array of templates. The stream is closed
                // in finally whether parsing succeeds or not.
                SectionPageTemplate[] templates = JsonSerializationWrapper.fromJson(in, SectionPageTemplate[].class);
                return new ArrayList<SectionPageTemplate>(Arrays.asList(templates));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.main.warning("failed to load %s: %s", path, e);
            return new ArrayList<SectionPageTemplate>();
        }
    }

    public SectionPageTemplate getTemplate(String name) {
        for (SectionPageTemplate template : pageTemplates) {
            // Names are compared exactly and the first match wins; a null name throws
            // NullPointerException.
            if (name.equals(template.name)) {
                return template;
            }
        }
        return null;
    }
}
