/*
 * Wraps another FLNotification under the same id, taking its content from the wrapped one and
 * adding an expiry. prepare adds the system timeout and show adds the fallback alarm, so callers
 * only need to call show.
 */
package flipboard.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * Shows another notification that goes away by itself after a while: the system removes it on
 * Android 8 and later, an alarm to ExpireNotification$Receiver before.
 */
public class ExpireNotification extends FLNotification {
    final FLNotification notification;
    final long expireInMillis;

    public ExpireNotification(FLNotification notification, long expireInMillis) {
        super(notification.id);
        this.notification = notification;
        this.expireInMillis = expireInMillis;
    }

    @Override
    protected void prepare(Context context, Notification.Builder builder) {
        // The wrapped notification fills the builder first. This override is the one createBuilder
        // calls, because the inherited show runs on this object.
        notification.prepare(context, builder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setTimeoutAfter(expireInMillis);
        }
    }

    @Override
    public void show(Context context) {
        super.show(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(context, ExpireNotification$Receiver.class).putExtra(ExpireNotification$Receiver.EXTRA_ID, id);
            // Request code id and FLAG_UPDATE_CURRENT make a repeated show reuse the same pending
            // intent, and an alarm set with an equal pending intent replaces the earlier alarm.
            // ELAPSED_REALTIME counts from boot, so clock changes don't move the expiry: an
            // expireInMillis of 60000 fires 60 s after show.
            PendingIntent cancel = PendingIntent.getBroadcast(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                    .set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + expireInMillis, cancel);
        }
    }
}
