/*
 * Listens for screen broadcasts and uses them to pause or resume the shared NetworkManager.
 */
package flipboard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import flipboard.io.NetworkManager;

/**
 * Screen on, off and unlock. With the screen off and no activity showing, the network is paused
 * at once instead of after the background delay; unlocking into a visible activity resumes it.
 */
class FlipboardManager$9 extends BroadcastReceiver {
    final FlipboardManager manager;

    FlipboardManager$9(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // A count of 0 means the manager counts no activity as resumed.
            if (this.manager.activityResumeCount == 0) {
                this.manager.markInBackground();
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // Resuming needs both a resumed activity and a paused network. A screen-on broadcast
            // alone changes nothing here.
            if (this.manager.activityResumeCount > 0 && NetworkManager.instance.isPaused()) {
                NetworkManager.instance.resume();
            }
        }
    }
}
