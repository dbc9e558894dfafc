/*
 * A single static check on how the app was installed, made by asking the package manager for the
 * app's installer.
 */
package flipboard.util;

import android.content.Context;

/**
 * Android helpers shared with the app's companion builds.
 */
public class SharedAndroidUtil {

    /** True when no store installed the app, i.e. it was sideloaded or installed by adb. */
    public static boolean isUnknownSource(Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName()) == null;
        } catch (IllegalArgumentException e) {
            // The package manager throws this when the package name is not installed, and that
            // also counts as an unknown source.
            return true;
        }
    }
}
