/*
 * Shows a form with two fields, trims both on submit and sends them together in one account
 * request. The request's observer is a FlipboardManager$16 built from the manager and this screen,
 * and the outcome comes back through onEvent. onEvent does no UI work itself; it hands the message
 * and text to EditProfileActivity$1 on the main thread.
 */
package flipboard.activities;

import android.os.Bundle;
import android.text.InputType;

import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.service.Flap$AccountRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$16;
import flipboard.service.FlipboardManager$UpdateAccountMessage;
import flipboard.util.Observer;

/**
 * The signed-in account's profile: the name shown to others and the email. Save sends them to
 * the server, which answers with the updated account; FlipboardManager's account-update observer
 * applies it to the current user.
 */
public class EditProfileActivity extends FormActivity implements Observer<FlipboardManager, FlipboardManager$UpdateAccountMessage, Object> {
    FLEditText nameField;
    FLEditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.settings_account));
        nameField = showField(R.id.form_field1, R.string.create_account_name_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        emailField = showField(R.id.form_field2, R.string.create_account_email_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        button.setText(R.string.save_button);
    }

    @Override
    void onSubmit() {
        String name = nameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        // The request is refused only when both fields are empty; a single empty field is sent as
        // an empty string.
        if (name.length() == 0 && email.length() == 0) {
            showError(getString(R.string.create_account_missing_fields));
            return;
        }
        // Disabled so a second tap cannot send a second request while the first is still open.
        button.setEnabled(false);
        Flap$AccountRequest request = new Flap$AccountRequest(manager.getFlap(), manager.currentUser, "/v1/flipboard/updateAccountProfile");
        request.param("realName", name).param("email", email);
        // The observer is built from the manager and this screen, which receives the outcome in
        // onEvent.
        request.observer = new FlipboardManager$16(manager, this);
        request.start();
    }

    @Override
    public void onEvent(FlipboardManager manager, FlipboardManager$UpdateAccountMessage message, Object text) {
        // The third argument is cast to String; a null text makes EditProfileActivity$1 fall back
        // to the generic failure message.
        manager.postOnMainThread(new EditProfileActivity$1(this, message, (String) text));
    }
}
