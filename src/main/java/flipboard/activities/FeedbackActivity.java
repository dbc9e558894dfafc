/*
 * Submit fills a FlipboardManager$CreateIssueRequest with the trimmed text, the optional email,
 * the uid when signed in, and facts from Build, the manager and the default locale; the screen is
 * the request's observer. onSuccess and onFailure hand the outcome to FeedbackActivity$1 on the
 * main thread, which ends or keeps the screen.
 */
package flipboard.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;

import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.json.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager$CreateIssueRequest;

import java.util.Locale;

/**
 * Sends the user's feedback to the server's issue tracker, with the device and app facts that
 * help to read it.
 */
public class FeedbackActivity extends FormActivity implements Flap$JSONResultObserver {
    FLEditText textField;
    FLEditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.settings_feedback));
        textField = showField(R.id.form_field1, R.string.feedback_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        textField.setMinLines(5);
        emailField = showField(R.id.form_field2, R.string.feedback_email_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        button.setText(R.string.send_button);
    }

    @Override
    void onSubmit() {
        String text = textField.getText().toString().trim();
        // Empty text is ignored with no message, and the button stays enabled.
        if (text.length() == 0) {
            return;
        }
        // Disabled while the request is open, so one tap sends one issue.
        button.setEnabled(false);
        FlipboardManager$CreateIssueRequest request = new FlipboardManager$CreateIssueRequest(manager);
        request.subject = getString(R.string.feedback_subject);
        request.description = text;
        request.email = emailField.getText().toString().trim();
        // Anonymous users are sent with no username.
        request.username = !manager.currentUser.isAnonymous() ? manager.currentUser.uid : null;
        request.deviceModel = Build.MODEL;
        request.osVersion = Build.VERSION.RELEASE;
        request.appVersion = manager.getInstalledVersion();
        // Locale.toString gives forms such as "en_US".
        request.locale = Locale.getDefault().toString();
        request.category = "feedback";
        request.observer = this;
        request.submit();
    }

    @Override
    public void onSuccess(FLObject result) {
        manager.postOnMainThread(new FeedbackActivity$1(this, null));
    }

    @Override
    public void onFailure(String message) {
        // A null message is replaced, so FeedbackActivity$1 never gets null for a failure.
        manager.postOnMainThread(new FeedbackActivity$1(this, message != null ? message : getString(R.string.feedback_failed)));
    }
}
