/*
 * Builds the survey notification. Its title and text come from string resources, and a tap fires a
 * view intent for the survey URL that is read from the config when the notification is built.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

/**
 * Asks a user who left first run to answer a short survey; a tap opens the survey page
 * (ConfigSetting.FirstRunSurveyNotificationUrl) in the browser.
 */
public class SurveyNotification extends FLNotification {
    public static final int ID = 5;

    public SurveyNotification() {
        super(ID);
    }

    @Override
    protected void prepare(Context context, Notification.Builder builder) {
        // The URL is read on every build, so a config change takes effect the next time the
        // notification is shown.
        String url = FlipboardManager.instance.getConfigSetting().FirstRunSurveyNotificationUrl;
        // NEW_TASK lets the browser start from the notification, outside any activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title = context.getString(R.string.survey_notification_title);
        builder.setContentTitle(title).setContentText(context.getString(R.string.survey_notification_text)).setTicker(title)
                .setContentIntent(PendingIntent.getActivity(context, ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
