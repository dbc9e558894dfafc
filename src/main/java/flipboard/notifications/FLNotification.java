/*
 * Base of the app's notifications. createBuilder sets up a builder with the shared defaults and
 * then calls the subclass's prepare to fill in the content; show posts the result under the fixed
 * id. The system keys notifications by that id, so a second show replaces the first, and cancel
 * removes whatever currently holds that id.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import flipboard.app.R;
import flipboard.util.Log;

/**
 * A system notification of the app under a fixed id, so showing it again replaces it and
 * cancel(context, id) removes it. Subclasses fill in the builder.
 */
public abstract class FLNotification {
    public static final Log log = Log.getLog("notification");
    /**
     * The single channel that every notification of the app is posted to on Android 8 and later.
     */
    static final String CHANNEL_ID = "notifications";

    public final int id;

    protected FLNotification(int id) {
        this.id = id;
    }

    /** Title, text and what a tap opens. */
    protected abstract void prepare(Context context, Notification.Builder builder);

    @SuppressWarnings("deprecation")
    public Notification.Builder createBuilder(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when it is missing, so its name and importance are set
            // with the first notification and left alone after that.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The defaults are set before prepare so a subclass can override them. A tap removes the
        // notification, and the time is now unless prepare sets another.
        builder.setSmallIcon(R.drawable.notification_icon).setAutoCancel(true).setWhen(System.currentTimeMillis());
        prepare(context, builder);
        return builder;
    }

    public void show(Context context) {
        show(context, createBuilder(context));
    }

    final void show(Context context, Notification.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
        log.info("notification %s shown", id);
    }

    public void cancel(Context context) {
        cancel(context, id);
    }

    /**
     * Static, so a receiver that holds only the id can remove a notification without having its
     * object.
     */
    public static void cancel(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
