/*
 * Signs in with an app account. onSubmit checks the two fields, disables the button, shows a
 * progress dialog that cannot be cancelled, and calls manager.login with this activity as
 * observer. onEvent arrives off the main thread and posts LoginActivity$1, which calls
 * onLoginResult. That method dismisses the dialog, found by its tag, and then finishes on success
 * or shows the error through showError, which enables the button again.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;

import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$LoginMessage;
import flipboard.util.Observer;

/**
 * Sign in with an account of the app: user name (or email) and password go to
 * FlipboardManager.login. On success the account becomes the current user, first run is over and
 * the activity finishes with RESULT_OK, opening the home when it was started from first run
 * ("in_first_launch"). A failure shows the message the manager mapped from the server's code.
 */
public class LoginActivity extends FormActivity implements Observer<FlipboardManager, FlipboardManager$LoginMessage, Object> {
    FLEditText usernameField;
    FLEditText passwordField;
    /**
     * Read from the intent in onCreate. It decides whether success also opens home, and it is
     * passed on to account creation.
     */
    boolean inFirstLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inFirstLaunch = getIntent().getBooleanExtra("in_first_launch", false);
        setTitleText(getString(R.string.sign_in_title));
        // The email variation brings up a keyboard suited to email addresses, which users may
        // enter instead of a name.
        usernameField = showField(R.id.form_field1, R.string.login_username_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordField = showField(R.id.form_field2, R.string.login_password_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        button.setText(R.string.settings_sign_in);
        showLink(R.string.login_create_account_link);
    }

    @Override
    void onSubmit() {
        // Only the user name is trimmed; the password is sent exactly as typed.
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString();
        // Empty fields are caught before any request is made. showError then enables the button,
        // which is still enabled at this point anyway.
        if (username.length() == 0 || password.length() == 0) {
            showError(getString(R.string.login_missing_fields));
            return;
        }
        // Disabling the button stops a second login while one is running. It is enabled again only
        // by showError on failure.
        button.setEnabled(false);
        FLProgressDialogFragment progress = new FLProgressDialogFragment();
        progress.setMessage(R.string.signing_in);
        // The dialog cannot be dismissed, so the user cannot tap submit again before the answer
        // arrives.
        progress.cancelable = false;
        progress.show(getSupportFragmentManager(), "login_progress");
        manager.login(username, password, false, this);
    }

    /** The "create an account" link: account creation takes over this screen. */
    @Override
    void onLinkClicked() {
        // Passes the first-launch flag on, so that account creation can also end first run.
        // Finishing keeps this screen out of the back stack.
        startActivity(new Intent(this, CreateAccountActivity.class).putExtra("in_first_launch", inFirstLaunch));
        finish();
    }

    /**
     * The manager's answer, on a network thread: handled on the main thread.
     */
    @Override
    public void onEvent(FlipboardManager manager, FlipboardManager$LoginMessage message, Object text) {
        // The text argument is cast to String; onLoginResult treats null as no message.
        manager.postOnMainThread(new LoginActivity$1(this, message, (String) text));
    }

    final void onLoginResult(FlipboardManager$LoginMessage message, String text) {
        // The dialog is looked up by its tag rather than kept in a field, so it is found even
        // after the activity was recreated.
        DialogFragment progress = (DialogFragment) getSupportFragmentManager().findFragmentByTag("login_progress");
        if (progress != null) {
            // The answer can arrive after the state was saved, when a plain dismiss would throw.
            progress.dismissAllowingStateLoss();
        }
        switch (message) {
            case SUCCEEDED:
                // After this, LaunchActivity.needsFirstRun returns false, so the next launch goes
                // straight home.
                manager.clearFirstLaunch();
                setResult(RESULT_OK);
                if (inFirstLaunch) {
                    // When started from first run, there may be nothing under this screen, so home
                    // is opened before finishing.
                    startActivity(LaunchActivity.getLaunchIntent(this));
                }
                finish();
                break;
            case SWITCHAROO:
                showError(getString(R.string.login_switcharoo));
                break;
            default:
                // Shows the server-mapped message when there is one, otherwise a generic failure
                // string.
                showError(text != null ? text : getString(R.string.login_failed));
                break;
        }
    }
}
