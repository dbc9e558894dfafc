package com.google.android.youtube.player.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the YouTube Android Player API: the package that provides the player service and
 * the intents that install or enable it.
 */
public class ServiceIntents {
    public static final String SERVICE_PACKAGE = "com.google.android.youtube";

    public static String servicePackage(Context context) {
        return SERVICE_PACKAGE;
    }

    /** Opens the store page of the package, to install or update it. */
    public static Intent installIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .setPackage("com.android.vending").addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    }

    /** Opens the system details screen of the package, where it can be enabled. */
    public static Intent enableIntent(String packageName) {
        return new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, null));
    }
}
