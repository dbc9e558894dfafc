/*
 * Checks a three-field form locally, then shows a progress dialog tagged "create_account_progress"
 * and calls createAccount with this activity as observer. onEvent moves the answer to the main
 * thread, where onCreateAccountResult finds the dialog by that tag to close it. The
 * in_first_launch extra decides what the sign-in link does.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.util.Patterns;

import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$CreateAccountMessage;
import flipboard.util.Observer;

import java.util.Locale;

/**
 * Create an account of the app: user name, email and password go to FlipboardManager.createAccount,
 * and the new account becomes the current user. Finishes with RESULT_OK when the account exists;
 * from first run, the "sign in instead" link finishes with result 101 in the data, which first
 * run turns into the sign-in screen.
 */
public class CreateAccountActivity extends FormActivity implements Observer<FlipboardManager, FlipboardManager$CreateAccountMessage, Object> {
    /** Data "result" value of the link to sign in with an existing account. */
    public static final int RESULT_SIGN_IN_INSTEAD = 101;
    /**
     * A length in characters, checked only after the other checks pass.
     */
    static final int MIN_PASSWORD_LENGTH = 6;

    FLEditText usernameField;
    FLEditText emailField;
    FLEditText passwordField;
    boolean inFirstLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inFirstLaunch = getIntent().getBooleanExtra("in_first_launch", false);
        setTitleText(getString(R.string.settings_create_account));
        usernameField = showField(R.id.form_field1, R.string.create_account_username_hint, InputType.TYPE_CLASS_TEXT);
        emailField = showField(R.id.form_field2, R.string.create_account_email_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordField = showField(R.id.form_field3, R.string.login_password_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        button.setText(R.string.settings_create_account);
        showLink(R.string.create_account_sign_in_link);
    }

    @Override
    void onSubmit() {
        // Name and email are trimmed but the password is not, so spaces in it count toward the
        // minimum length.
        String username = usernameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        // The checks run in order and only the first failure shows. With every field filled and a
        // valid email, a five-character password such as "abc12" gets the short-password error
        // naming 6.
        if (username.length() == 0 || email.length() == 0 || password.length() == 0) {
            showError(getString(R.string.create_account_missing_fields));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showError(getString(R.string.create_account_invalid_email));
        } else if (password.length() < MIN_PASSWORD_LENGTH) {
            showError(getString(R.string.create_account_short_password, Integer.valueOf(MIN_PASSWORD_LENGTH)));
        } else {
            button.setEnabled(false);
            FLProgressDialogFragment progress = new FLProgressDialogFragment();
            progress.setMessage(R.string.creating_account);
            // The dialog is not cancelable, so it stays until the answer closes it.
            progress.cancelable = false;
            progress.show(getSupportFragmentManager(), "create_account_progress");
            // The default locale supplies both its language, such as "en", and its full form, such
            // as "en_US".
            Locale locale = Locale.getDefault();
            manager.createAccount(username, email, password, manager.contentGuideLocale, locale.getLanguage(), locale.toString(), this);
        }
    }

    /** The "already have an account" link. */
    @Override
    void onLinkClicked() {
        if (inFirstLaunch) {
            // RESULT_CANCELED carries the 101 extra, so the caller can tell this link apart from a
            // plain back press, which leaves no data.
            setResult(RESULT_CANCELED, new Intent().putExtra("result", RESULT_SIGN_IN_INSTEAD));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    /**
     * The manager's answer, on a network thread: handled on the main thread.
     */
    @Override
    public void onEvent(FlipboardManager manager, FlipboardManager$CreateAccountMessage message, Object text) {
        // The Object argument is taken as the message text and cast to String.
        manager.postOnMainThread(new CreateAccountActivity$1(this, message, (String) text));
    }

    final void onCreateAccountResult(FlipboardManager$CreateAccountMessage message, String text) {
        DialogFragment progress = (DialogFragment) getSupportFragmentManager().findFragmentByTag("create_account_progress");
        if (progress != null) {
            // Allowing state loss lets the dialog close even when the answer lands after the
            // activity has saved its state.
            progress.dismissAllowingStateLoss();
        }
        if (message == FlipboardManager$CreateAccountMessage.SUCCEEDED) {
            // From first run, first run builds the feed and goes home; elsewhere the user already
            // has a home.
            setResult(RESULT_OK);
            finish();
        } else {
            // A failure without text shows the create_account_failed string.
            showError(text != null ? text : getString(R.string.create_account_failed));
        }
    }
}
