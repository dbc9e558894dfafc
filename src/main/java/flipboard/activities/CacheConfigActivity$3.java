/*
 * Handles the cache confirmation dialog: accepting saves any changed location or size to
 * preferences, then either clears the cache and restarts the app or just finishes the activity;
 * cancelling only closes it.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.DownloadManager;

class CacheConfigActivity$3 extends FLDialogAdapter {
    final CacheConfigActivity activity;

    CacheConfigActivity$3(CacheConfigActivity activity) {
        super();
        this.activity = activity;
    }

    @Override // flipboard.gui.dialog.FLDialogAdapter
    public final void onNegativeClick(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }

    @Override // flipboard.gui.dialog.FLDialogAdapter
    public final void onDismiss(DialogFragment dialogFragment) {
        // Resets the flag that is set by the clear-cache row or by a location change.
        activity.settingsChanged = false;
    }

    @Override // flipboard.gui.dialog.FLDialogAdapter
    public final void onPositiveClick(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
        // These defaults must match those in CacheConfigActivity; a location change on its own
        // forces the clear and restart.
        if (!activity.cacheLocation.equals(activity.prefs.getString("cache_location",
                "external"))) {
            activity.prefs.edit().putString("cache_location", activity.cacheLocation).commit();
            activity.settingsChanged = true;
        }
        if (!activity.cacheSize.equals(activity.prefs.getString("cache_size", "128MB"))) {
            activity.prefs.edit().putString("cache_size", activity.cacheSize).commit();
        }
        // A size change alone does not set the flag, so in that case the size is saved and the
        // activity finishes.
        if (activity.settingsChanged) {
            DownloadManager.instance.clearCache(false);
            FlipboardApplication.instance.restart();
            return;
        }
        activity.finish();
    }
}
