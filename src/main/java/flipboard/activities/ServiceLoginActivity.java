/*
 * Builds a one-field form for the service named in the intent, sends the typed account to the
 * server, and routes the answer by whether the current user was anonymous at submit time. onSubmit
 * starts the request with a ServiceLoginActivity$1 observer, which calls onGranted on the main
 * thread. A connecting user is finished at once, while a signed-out user waits until onEvent sees
 * the login succeed and posts ServiceLoginActivity$2.
 */
package flipboard.activities;

import android.os.Bundle;
import android.text.InputType;

import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.objs.ConfigService;
import flipboard.objs.UserInfo;
import flipboard.service.Flap$AccountRequest;
import flipboard.service.FlipboardManager$LoginMessage;
import flipboard.service.Section;
import flipboard.util.Format;
import flipboard.util.Observer;

/**
 * Sign-in with another service ("service" extra). The services' own sign-in pages are outside
 * services, so this is a plain stand-in: the user names their account at the service, and the
 * server grants it. A signed-in user gets the service connected to the account (and its section,
 * opened when "viewSectionAfterSuccess"); a signed-out one is signed in with the app's account
 * the service account belongs to. Finishes with RESULT_OK once the account is there.
 */
public class ServiceLoginActivity extends FormActivity implements Observer {
    String service;
    FLEditText accountField;
    boolean connecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = getIntent().getStringExtra("service");
        // Without a service there is nothing to sign in to, so the screen closes before any field
        // is built.
        if (service == null) {
            finish();
            return;
        }
        ConfigService config = manager.getConfigService(service);
        // The title shows the config's display name, or the raw service id when the config has no
        // entry for it.
        setTitleText(Format.format(getString(R.string.service_login_title), config != null ? config.getDisplayName() : service));
        showMessage(getString(R.string.service_login_message));
        accountField = showField(R.id.form_field1, R.string.service_login_account_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        button.setText(R.string.settings_sign_in);
    }

    @Override
    void onSubmit() {
        String account = accountField.getText().toString().trim();
        // Input is trimmed first, so an account of only spaces counts as missing and no request is
        // sent.
        if (account.length() == 0) {
            showError(getString(R.string.login_missing_fields));
            return;
        }
        // Disabled so that a second tap cannot start a second request while this one runs.
        button.setEnabled(false);
        // Kept in a field so that onGranted, which runs later, follows the same branch that chose
        // the request path here.
        connecting = !manager.currentUser.isAnonymous();
        String path = connecting ? "/v1/flipboard/connectService" : "/v1/flipboard/createAccountWithService";
        Flap$AccountRequest request = new Flap$AccountRequest(manager.getFlap(), manager.currentUser, path);
        request.param("service", service).param("token", account).param("serviceUserid", account);
        request.observer = new ServiceLoginActivity$1(this);
        request.start();
    }

    /**
     * The server granted the service account (main thread).
     */
    final void onGranted(UserInfo info) {
        if (connecting) {
            manager.addServiceAccount(service, info, getIntent().getStringExtra("extra_content_discovery_from_source"), this);
            done();
        } else {
            manager.loginWithUserInfo(info, this);
        }
    }

    /**
     * The section of a connected service, or the end of the sign-in of a signed-out user.
     */
    @Override
    public void onEvent(Object sender, Object message, Object arg) {
        if (message instanceof Section) {
            if (getIntent().getBooleanExtra("viewSectionAfterSuccess", false)) {
                startActivity(((Section) message).createIntent(this, null));
            }
        } else if (message == FlipboardManager$LoginMessage.SUCCEEDED) {
            manager.postOnMainThread(new ServiceLoginActivity$2(this));
        }
    }

    final void done() {
        setResult(RESULT_OK);
        finish();
    }
}
