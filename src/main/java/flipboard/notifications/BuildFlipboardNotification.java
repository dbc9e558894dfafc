/*
 * Builds the first-run reminder notification. Its title and text come from string resources, and a
 * tap starts FirstRunActivity with a flag extra marking the launch as coming from the reminder.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import flipboard.activities.FirstRunActivity;
import flipboard.app.R;

/**
 * The first-run reminder: asks a user who left first run to come back and build the home feed.
 * A tap opens first run, which counts the click (extra "extra_submit_reminder_notification_usage")
 * and removes the notification.
 */
public class BuildFlipboardNotification extends FLNotification {
    public static final int ID = 4;

    public BuildFlipboardNotification() {
        super(ID);
    }

    @Override
    protected void prepare(Context context, Notification.Builder builder) {
        Intent intent = new Intent(context, FirstRunActivity.class);
        intent.putExtra("extra_submit_reminder_notification_usage", true);
        // CLEAR_TOP reuses a FirstRunActivity already in the task instead of stacking another;
        // NEW_TASK lets the activity start from outside one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String title = context.getString(R.string.reminder_notification_title);
        String text = context.getString(R.string.reminder_notification_text);
        // The request code is the notification id, which keeps this pending intent apart from
        // those of other notifications. FLAG_UPDATE_CURRENT refreshes its extras when the
        // notification is shown again.
        builder.setContentTitle(title).setContentText(text).setTicker(title)
                .setContentIntent(PendingIntent.getActivity(context, ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
