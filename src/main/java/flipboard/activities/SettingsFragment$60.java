/*
 * Confirms an app restart. The positive button schedules the package's launch intent through
 * AlarmManager one millisecond ahead, then finishes the current activity. The negative button only
 * dismisses the dialog.
 */
package flipboard.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$60 extends FLDialogAdapter {
    final SettingsFragment settings;

    SettingsFragment$60(SettingsFragment fragment) {
        this.settings = fragment;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        // Restart the app: schedule its launch intent, then close the activity
        Intent launchIntentForPackage = this.settings.getActivity().getPackageManager().getLaunchIntentForPackage(this.settings.getActivity().getPackageName());
        // Request code 0 with FLAG_IMMUTABLE; the wrapped intent cannot be filled in by whoever
        // fires it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.settings.getActivity(), 0, launchIntentForPackage, PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) this.settings.getActivity().getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 1, pendingIntent);
        // Finishing right after scheduling leaves the alarm to bring the app back.
        this.settings.getActivity().finish();
    }

    @Override
    public final void onNegativeClick(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }
}
