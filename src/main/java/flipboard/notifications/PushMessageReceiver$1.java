/*
 * Shows one push message on a thread of its own, started by PushMessageReceiver after filtering.
 */
package flipboard.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;

import flipboard.model.GCMMessage;

/**
 * Shows one push message, then tells the system the receiver is done.
 */
class PushMessageReceiver$1 extends Thread {
    final Context context;
    final GCMMessage message;
    final BroadcastReceiver.PendingResult pending;

    PushMessageReceiver$1(Context context, GCMMessage message, BroadcastReceiver.PendingResult pending) {
        super("push-notification");
        this.context = context;
        this.message = message;
        this.pending = pending;
    }

    @Override
    public void run() {
        try {
            PushMessageReceiver.show(context, message);
        } finally {
            // In finally so the pending broadcast is released even when showing throws. Without
            // finish, the system keeps the broadcast open until it times out.
            pending.finish();
        }
    }
}
