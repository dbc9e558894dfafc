/*
 * Form screen for the read-later service. update writes the status message from the current user's
 * service and shows the sign-in button only when there is no service yet and the configured list
 * is not empty. onSubmit starts either app login (when anonymous) or service login for the first
 * listed service. An OK result either finishes the screen, when "finishOnSuccessfulLogin" is set,
 * or refreshes it.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.util.Format;

/**
 * Read later: items saved for later go to the user's account at a read-later service (the extra
 * services of services.json). Without one, the screen offers to sign in to it (to the app first,
 * when signed out); "finishOnSuccessfulLogin" closes it with RESULT_OK once that worked, so the
 * item waiting to be saved can be.
 */
public class ReadLaterActivity extends FormActivity {
    /**
     * Both the app and service logins share this one request code. Only an OK result under it is
     * acted on.
     */
    static final int REQUEST_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.read_later));
        button.setText(R.string.settings_sign_in);
        // Status and button visibility are first set here and then again after each successful
        // login.
        update();
    }

    final void update() {
        String service = manager.currentUser.getReadLaterService();
        // With a service, the message names it by the display name from the configuration; without
        // one, the signed-out text is shown.
        showMessage(service != null ? Format.format(getString(R.string.read_later_signed_in), manager.getConfigService(service).getDisplayName()) : getString(R.string.read_later_signed_out));
        // The button stays hidden when the service list is empty, which keeps onSubmit's
        // serviceList.get(0) from running on an empty list.
        button.setVisibility(service == null && !manager.serviceList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Sign in to the first read-later service, or to the app when signed out. */
    @Override
    void onSubmit() {
        // An anonymous user must first sign in to the app. After that returns OK, update runs and
        // the button then leads to the service login.
        Intent intent = manager.currentUser.isAnonymous() ? new Intent(this, LoginActivity.class)
                : new Intent(this, ServiceLoginActivity.class).putExtra("service", manager.serviceList.get(0).id);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed logins leave the screen as it was.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            if (getIntent().getBooleanExtra("finishOnSuccessfulLogin", false)) {
                setResult(RESULT_OK);
                finish();
            } else {
                update();
            }
        }
    }
}
