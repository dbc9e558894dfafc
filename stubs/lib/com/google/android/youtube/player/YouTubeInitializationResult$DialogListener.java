package com.google.android.youtube.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Stand-in for the YouTube Android Player API: the positive button of the error dialog, which
 * opens the intent that installs, enables or updates the YouTube service.
 */
public class YouTubeInitializationResult$DialogListener implements DialogInterface.OnClickListener {
    /** The request code under which the fixing screen is started. */
    public static final int REQUEST_CODE = 1;

    private final Activity activity;
    private final Intent intent;

    public YouTubeInitializationResult$DialogListener(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (intent != null) {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
            dialog.dismiss();
        } catch (ActivityNotFoundException e) {
            // nothing on this device can handle it; the dialog stays for the user to close
        }
    }
}
