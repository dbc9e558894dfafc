/*
 * Turns incoming push broadcasts into notifications in two stages. onReceive parses the message
 * and filters it with shouldShow on the receiving thread. It then hands the message, with
 * goAsync's pending result, to PushMessageReceiver$1, whose thread calls show. show fetches the
 * optional image with loadImage, wraps the notification in ExpireNotification when the message has
 * an expiry, and records a receive usage event.
 */
package flipboard.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import flipboard.json.FLObject;
import flipboard.model.GCMMessage;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Receives the push messages that the messaging service delivers to the device (action
 * "com.google.android.c2dm.intent.RECEIVE", the message in the extras; see GCMMessage) and shows
 * each as a PushNotification. A message is dropped when it is for another user, when the current
 * user sent it (ignoreUid), when the user turned its type off in the notification settings, or
 * when it has expired; one with an expiry goes away by itself then.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GCMMessage message = new GCMMessage(intent);
        FlipboardManager manager = FlipboardManager.instance;
        // Without a running manager or a signed-in user, the message is dropped.
        User user = manager == null ? null : manager.currentUser;
        if (user == null || !shouldShow(message, user)) {
            return;
        }
        // the image may come over the network, so the notification is built on a thread of its own
        new PushMessageReceiver$1(context, message, goAsync()).start();
    }

    /**
     * The checks run in a fixed order and the first one that fails drops the message; only a
     * message aimed at another user is logged.
     */
    static boolean shouldShow(GCMMessage message, User user) {
        if (message.uid != null && !message.uid.equals(user.uid)) {
            FLNotification.log.info("push message for user %s, not %s", message.uid, user.uid);
            return false;
        }
        if (message.ignoreUid != null && message.ignoreUid.equals(user.uid)) {
            return false;
        }
        FLObject settings = user.getPushSettings();
        String type = message.group.type;
        // A type absent from the settings counts as shown. With settings {"followedYou": false}, a
        // message of group type "followedYou" is dropped, and the text "false" counts the same.
        if (settings != null && type != null && !settings.getBoolean(type, true)) {
            return false;
        }
        // toMillis brings expireAt to milliseconds, whether it came in seconds or already in
        // milliseconds, before comparing it with the clock.
        if (message.expireAt > 0 && PushNotification.toMillis(message.expireAt) <= System.currentTimeMillis()) {
            return false;
        }
        // A message without text passes only when its type is a known one.
        return message.message != null || message.isOfKnownType();
    }

    static void show(Context context, GCMMessage message) {
        PushNotification notification = new PushNotification(message, loadImage(message.largeImage));
        if (message.expireAt > 0) {
            // The remaining life is measured again here, after the image load, so time spent
            // downloading comes off the expiry.
            new ExpireNotification(notification, PushNotification.toMillis(message.expireAt) - System.currentTimeMillis()).show(context);
        } else {
            notification.show(context);
        }
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.receive, UsageEventV2$EventCategory.push_message);
        event.setProperty(UsageEventV2$CommonEventData.type, message.usageEventType);
        event.enqueue();
    }

    /** The image at the URL, or null when there is none or it can't be had. */
    static Bitmap loadImage(String url) {
        if (url == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each limited to 10 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                InputStream in = connection.getInputStream();
                try {
                    // decodeStream gives null for data that isn't an image, which also leaves the
                    // notification without a large icon.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure, from a bad URL to a network error, ends in null, so a missing image
            // never stops the notification.
            FLNotification.log.info("no image for the push message: %s", e);
            return null;
        }
    }
}
