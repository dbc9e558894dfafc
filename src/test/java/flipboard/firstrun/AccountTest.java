/*
 * Exercises the sign-in and create-account forms against the accounts held in the StandInServer
 * store. The helpers fill the numbered form fields by position, press the form button, and read
 * the error view only once it is visible; withText finds a touchable TextView by its exact text.
 * Each test first submits a form that is refused, compares the error, then submits again on the
 * same activity and checks its result code and the manager's current user against the store.
 */
package flipboard.firstrun;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.LoginActivity;
import flipboard.activities.MainActivity;
import flipboard.app.R;
import flipboard.testing.AppTest;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in and create an account on the forms, against the accounts of the stand-in server.
 */
public class AccountTest extends AppTest {

    /** Fills the form's shown fields in order and submits it. */
    static void submit(Activity form, String... values) {
        // Values map to fields by position, so at most three may be passed; fewer leave the later
        // fields as they are.
        int[] fields = {R.id.form_field1, R.id.form_field2, R.id.form_field3};
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.form_button).performClick();
    }

    /** The error that the form shows once the server has answered. */
    static String error(Activity form) {
        TextView error = (TextView) form.findViewById(R.id.form_error);
        // The text is read only after the error becomes visible, so a text left from before the
        // server answered is not returned.
        waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        return error.getText().toString();
    }

    static View withText(View view, String text) {
        // getTouchables lists only views that take touches, so plain labels with the same text are
        // passed over; the first match in that order wins.
        for (View found : view.getTouchables()) {
            if (found instanceof TextView && text.equals(((TextView) found).getText().toString())) {
                return found;
            }
        }
        // Throwing here makes a missing button fail the test with its text in the message, not
        // with a null pointer later.
        throw new AssertionError("no " + text);
    }

    @Test
    public void signInFromFirstRunAfterAWrongPassword() {
        Activity firstRun = follow(launch(LaunchActivity.class));
        withText(firstRun.getWindow().getDecorView(), firstRun.getString(R.string.first_run_sign_in)).performClick();
        Activity login = follow(firstRun);
        assertTrue(login instanceof LoginActivity);
        submit(login, "ben", "secret1");
        // The first password is refused with the credentials message, and the form stays open for
        // a second try on the same activity.
        assertEquals(login.getString(R.string.login_failed_credentials), error(login));
        submit(login, "ben", "secret2");
        waitFor("the sign-in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Compares uids, so the signed-in user must be this very account from the store, not just
        // any signed-in user.
        assertEquals(StandInServer.store().findAccount("ben").uid, manager().currentUser.uid);
        assertTrue(follow(login) instanceof MainActivity);
    }

    @Test
    public void createAnAccountAfterATakenName() {
        manager().clearFirstLaunch();
        Activity create = launch(CreateAccountActivity.class);
        submit(create, "ava", "eve.account@example.com", "secret5");
        // This error is compared as literal text, unlike the others, which are read from string
        // resources.
        assertEquals("That user name is taken", error(create));
        submit(create, "eve_account", "eve.account@example.com", "secret5");
        waitFor("the account", create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The store keeps the email given on the second submit, so the refused first attempt left
        // no account behind.
        assertEquals("eve.account@example.com", StandInServer.store().findAccount("eve_account").email);
        assertEquals(StandInServer.store().findAccount("eve_account").uid, manager().currentUser.uid);
    }

    /** A second account signing in over the first: the server's code 2100 maps to its message. */
    @Test
    public void signInOverAnotherAccountIsRefused() {
        manager().clearFirstLaunch();
        Activity first = launch(LoginActivity.class);
        submit(first, "cleo", "secret3");
        // The first sign-in must finish before the second form opens, so the second attempt meets
        // a user who is already signed in.
        waitFor("the sign-in", first::isFinishing);
        Activity second = launch(LoginActivity.class);
        submit(second, "ava", "secret1");
        assertEquals(second.getString(R.string.login_switcharoo), error(second));
        // The refused second sign-in leaves the first account as the current user.
        assertEquals(StandInServer.store().findAccount("cleo").uid, manager().currentUser.uid);
    }
}
