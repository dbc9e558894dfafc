/*
 * Handles the expiry alarm that ExpireNotification sets before Android 8, by cancelling the
 * notification whose id the alarm carries.
 */
package flipboard.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Removes an expired notification, by its id in the extra "notification_id".
 */
public class ExpireNotification$Receiver extends BroadcastReceiver {
    static final String EXTRA_ID = "notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, so the cancel then targets id -1.
        FLNotification.cancel(context, intent.getIntExtra(EXTRA_ID, -1));
    }
}
