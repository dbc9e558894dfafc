package net.hockeyapp.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for HockeySDK (net.hockeyapp.android): registers the app for crash reports. The
 * reports are stored in the app's files folder under "hockeyapp" and stay there: there is no
 * report server, so a listener that asks for reports to be sent is told they were not sent.
 */
public class CrashManager {
    static File reportsDir;
    static String appPackage;
    static String appVersionCode;
    static String appVersionName;

    /**
     * Remembers where reports go, installs the handler that saves uncaught exceptions (once), and
     * tells the listener about reports stored by earlier runs.
     */
    public static void register(Context context, String appIdentifier, CrashManagerListener listener) {
        // appIdentifier goes unused here; the library puts it in the upload address.
        File dir = new File(context.getFilesDir(), "hockeyapp");
        dir.mkdirs();
        reportsDir = dir;
        appPackage = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(appPackage, 0);
            appVersionCode = String.valueOf(info.versionCode);
            appVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersionCode = "unknown";
            appVersionName = "unknown";
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(current, listener));
        }
        // A false answer leaves the reports untouched with no prompt; the library's manager then
        // asks the user whether to send them.
        if (listener != null && getStoredReports().length > 0) {
            if (listener.onCrashesFound()) {
                listener.onCrashesNotSent();
            }
        }
    }

    /** The stored ".stacktrace" files, in no set order; empty before register. */
    public static File[] getStoredReports() {
        if (reportsDir == null) {
            return new File[0];
        }
        List<File> reports = new ArrayList<>();
        File[] files = reportsDir.listFiles();
        for (File file : files != null ? files : new File[0]) {
            if (file.getName().endsWith(".stacktrace")) {
                reports.add(file);
            }
        }
        return reports.toArray(new File[0]);
    }
}
