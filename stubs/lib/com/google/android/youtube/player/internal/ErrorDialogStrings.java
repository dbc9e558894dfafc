package com.google.android.youtube.player.internal;

import android.content.Context;

/**
 * Stand-in for the YouTube Android Player API: the texts of the dialogs that ask the user to
 * install, enable or update the YouTube service.
 */
public class ErrorDialogStrings {
    public final String missingTitle;
    public final String missingMessage;
    public final String missingButton;
    public final String disabledTitle;
    public final String disabledMessage;
    public final String disabledButton;
    public final String updateTitle;
    public final String updateMessage;
    public final String updateButton;

    /**
     * Context unused, texts English only; the library's class picks them by device language.
     */
    public ErrorDialogStrings(Context context) {
        missingTitle = "Get YouTube";
        missingMessage = "This app won't run without the YouTube app, which is missing from your device.";
        missingButton = "Get YouTube";
        disabledTitle = "Enable YouTube";
        disabledMessage = "This app won't work unless you enable the YouTube app.";
        disabledButton = "Enable YouTube";
        updateTitle = "Update YouTube";
        updateMessage = "This app won't work unless you update the YouTube app.";
        updateButton = "Update YouTube";
    }
}
