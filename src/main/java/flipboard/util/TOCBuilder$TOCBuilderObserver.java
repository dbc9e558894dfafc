/*
 * Holds one screen and a cancelled flag that TOCBuilder and TOCBuilder$2 read. Every path
 * dismisses the screen's progress dialog first.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.LaunchActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.FlipboardManager;

/**
 * Hears how a feed build of first run ends, on the main thread. It takes down the progress dialog;
 * a finished build ends first run and opens the home, a failed one says so and leaves the user on
 * first run to try again. A cancelled observer hears nothing more.
 */
public class TOCBuilder$TOCBuilderObserver {
    final FlipboardActivity activity;
    /**
     * volatile because buildFeed reads it off the main thread while cancel may run on another
     * thread.
     */
    public volatile boolean cancelled;

    public TOCBuilder$TOCBuilderObserver(FlipboardActivity activity) {
        this.activity = activity;
    }

    public void cancel() {
        cancelled = true;
        AndroidUtil.dismissProgressDialog(activity);
    }

    public void onFailed() {
        AndroidUtil.dismissProgressDialog(activity);
        // The failure dialog needs a screen that is showing; an inactive screen only gets the
        // dismissal.
        if (activity.isActive) {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.setTitle(R.string.build_my_feed_title);
            dialog.setMessage(R.string.build_feed_failed);
            dialog.setPositiveButton(R.string.ok);
            dialog.show(activity.getSupportFragmentManager(), "build_failed");
        }
    }

    public void onCompleted() {
        AndroidUtil.dismissProgressDialog(activity);
        // First launch is cleared before the launch intent is built and started.
        FlipboardManager.instance.clearFirstLaunch();
        activity.startActivity(LaunchActivity.getLaunchIntent(activity));
        // finish takes this screen off the back stack, so pressing back does not return to it.
        activity.finish();
    }
}
