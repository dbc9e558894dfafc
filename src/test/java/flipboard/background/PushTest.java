/*
 * Tests push messages against StandInServer's accounts. message builds the C2DM receive broadcast
 * for the app's own package. receive delivers it and returns the first notification posted, or
 * null. Registration is checked on the server side through the account's pushToken. The first-run
 * tests let the app schedule an alarm, fire its PendingIntent by hand, and read the reminder or
 * survey notification it posts, which depends on locale.
 */
package flipboard.background;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Locale;

import flipboard.activities.FirstRunActivity;
import flipboard.activities.LaunchActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.testing.AppTest;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration and messages, and the notifications for a user who left first run. */
public class PushTest extends AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static void signIn() {
        Object[] result = new Object[1];
        // The wait ends once the login callback passes a non-null second argument.
        manager().login("ava", "secret1", true, (s, m, a) -> result[0] = m);
        waitFor("sign-in", () -> result[0] != null);
    }

    /** A message as the device's messaging hands it to the app. */
    static Intent message(String uid, String alert) {
        // dateSent is the current time in whole seconds, the same unit the tests use for expireAt.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .putExtra("uid", uid).putExtra("alert", alert).putExtra("dateSent", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * Cancels earlier notifications first, so index 0 belongs to this message. It then settles a
     * fixed 1000 ms instead of waiting, since the expected outcome may be no notification at all.
     */
    static Notification receive(Intent message) {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        app().sendBroadcast(message);
        settle(1000);
        return notifications().getAllNotifications().isEmpty() ? null : notifications().getAllNotifications().get(0);
    }

    @Test
    public void signInRegistersForPushAndSignOutUnregisters() {
        // The name varies with System.nanoTime, so createAccount is unlikely to reuse the username
        // of an account already in the store.
        String name = "push" + System.nanoTime() % 1000000;
        Object[] result = new Object[1];
        manager().createAccount(name, name + "@example.com", "secret9", null, "en", "en_US", (s, m, a) -> result[0] = m);
        waitFor("the new account", () -> result[0] != null);
        Store.Account account = null;
        // The loop keeps the last account whose username matches the new name.
        for (Store.Account a : StandInServer.store().accounts.values()) {
            account = name.equals(a.username) ? a : account;
        }
        Store.Account created = account;
        // The expected token is "device:" plus the device udid, and resetUser must then clear it
        // on the server.
        waitFor("registration", () -> ("device:" + manager().deviceUdid).equals(created.pushToken));
        manager().resetUser();
        waitFor("unregistration", () -> created.pushToken == null);
    }

    @Test
    public void pushMessageBecomesNotification() {
        signIn();
        settle(1000);
        Notification shown = receive(message("1001", "Ben Baker followed you")
                .putExtra("group", "{\"type\": \"followedYou\", \"actor\": {\"name\": \"Ben Baker\"}}"));
        assertNotNull(shown);
        assertEquals(app().getString(R.string.notification_followed_you, "Ben Baker"), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ben Baker followed you", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void messagesThatAreNotShownAndOneThatExpires() {
        signIn();
        // Three ways a message is dropped: it is addressed to another uid, it was sent by the
        // signed-in user through ignoreUid, or it is already past expireAt.
        assertNull(receive(message("1002", "for ben")));
        assertNull(receive(message("1001", "sent by ava herself").putExtra("ignoreUid", "1001")));
        long past = System.currentTimeMillis() / 1000 - 60;
        assertNull(receive(message("1001", "too late").putExtra("expireAt", String.valueOf(past))));
        // past + 3660 is now + 3600 seconds. The timeout must therefore be at most 3,600,000 ms,
        // and more than 3,500,000 ms allowing for time spent in the test.
        Notification expiring = receive(message("1001", "soon gone").putExtra("expireAt", String.valueOf(past + 3660)));
        assertEquals("soon gone", expiring.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(expiring.getTimeoutAfter() > 3500000 && expiring.getTimeoutAfter() <= 3600000);
    }

    /** Leaves first run, lets its alarm fire and returns the notification it shows. */
    static Notification leaveFirstRunAndWait() {
        Intent next = shadowOf(launch(LaunchActivity.class)).getNextStartedActivity();
        assertEquals(FirstRunActivity.class.getName(), next.getComponent().getClassName());
        // Taking FirstRunActivity through its whole lifecycle to destroy counts as leaving first
        // run, and that schedules the alarm.
        Robolectric.buildActivity(FirstRunActivity.class, next).setup().pause().stop().destroy();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        waitFor("the alarm", () -> alarms.peekNextScheduledAlarm() != null);
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        try {
            // Fires the alarm's PendingIntent directly instead of advancing the clock; any failure
            // is rethrown as an AssertionError.
            alarms.getNextScheduledAlarm().operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        waitFor("the notification", () -> !notifications().getAllNotifications().isEmpty());
        return notifications().getAllNotifications().get(0);
    }

    @Test
    public void leftFirstRunGetsTheReminder() {
        // With the UK locale the notification is the reminder that reopens FirstRunActivity; with
        // the US locale the next test expects the survey link instead.
        FlipboardApplication.instance.locale = Locale.UK;
        Notification reminder = leaveFirstRunAndWait();
        assertEquals(app().getString(R.string.reminder_notification_title), reminder.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(FirstRunActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void leftFirstRunInTheUsGetsTheSurvey() {
        FlipboardApplication.instance.locale = Locale.US;
        Notification survey = leaveFirstRunAndWait();
        assertEquals(app().getString(R.string.survey_notification_title), survey.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(survey.contentIntent).getSavedIntent().getDataString().endsWith("/s/first-run-survey"));
    }
}
