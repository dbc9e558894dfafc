/*
 * Builds one push message's notification. prepare picks the intent that a tap fires, then sets the
 * title, text, time and image from the message. All pushes share ID 1, so a new push replaces the
 * one still shown.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import flipboard.model.GCMMessage;
import flipboard.service.FlipboardUrlHandler;

/**
 * A push message from the server as a notification: its title (GCMMessage.getTitle), the message
 * and, when it has one, its large image. A tap opens the message's action URL (see
 * FlipboardUrlHandler), with the usage event type in "extra_notification_usage_event_type".
 */
public class PushNotification extends FLNotification {
    public static final int ID = 1;

    final GCMMessage message;
    final Bitmap largeImage;

    public PushNotification(GCMMessage message, Bitmap largeImage) {
        super(ID);
        this.message = message;
        this.largeImage = largeImage;
    }

    @Override
    protected void prepare(Context context, Notification.Builder builder) {
        // These extras travel with whichever intent is chosen, except the plain web view intent,
        // which gets none.
        Bundle extras = new Bundle();
        extras.putString("source", "push_notification");
        extras.putString("extra_notification_usage_event_type", message.usageEventType);
        Uri link = message.actionURL != null ? Uri.parse(message.actionURL) : null;
        // an app link opens its section, a web link the browser, and no link the app
        Intent intent = FlipboardUrlHandler.getIntent(context, link, extras);
        // Only an "http" or "https" scheme opens the browser; any other link the handler can't
        // take falls through to launching the app.
        if (intent == null && link != null && ("http".equals(link.getScheme()) || "https".equals(link.getScheme()))) {
            intent = new Intent(Intent.ACTION_VIEW, link);
        }
        if (intent == null) {
            // The package's launch intent opens the app as its icon would; a bare ACTION_MAIN
            // intent limited to the package is the last resort.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
            }
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title = message.getTitle(context);
        builder.setContentTitle(title).setTicker(title)
                .setContentIntent(PendingIntent.getActivity(context, ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // a known type has a title of its own, so the message goes below it
        if (message.isOfKnownType() && message.message != null) {
            builder.setContentText(message.message);
        }
        if (message.dateSent > 0) {
            // Replaces the builder's default time of now with the time the message was sent.
            builder.setWhen(toMillis(message.dateSent));
        }
        if (largeImage != null) {
            builder.setLargeIcon(largeImage);
        }
    }

    /** The server gives times in seconds; values that are already milliseconds stay. */
    static long toMillis(long time) {
        // The threshold 100000000000 tells the units apart: 1500000000 s becomes 1500000000000 ms,
        // while 1500000000000 is already at or above the threshold and stays as it is.
        return time < 100000000000L ? time * 1000 : time;
    }
}
