/*
 * Shows the connected account's name, user name and picture from the intent extras. On sign-out it
 * asks the manager to drop the account, then finishes with RESULT_ACCOUNT_REMOVED.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.util.Format;

/**
 * One connected service account ("account_id"): who is signed in, and signing out of it. Signing
 * out finishes with result 10, on which the settings rebuild their rows.
 */
public class ServiceSettingsActivity extends FlipboardActivity {
    /** Result code when the account was removed. */
    public static final int RESULT_ACCOUNT_REMOVED = 10;
    String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_settings);
        // Kept for the sign-out click; it is null when the extra is absent.
        serviceId = getIntent().getStringExtra("account_id");
        String name = getIntent().getStringExtra("account_name");
        ((FLTextView) findViewById(R.id.actionbar_title)).setText(name);
        ((FLTextView) findViewById(R.id.service_account_username)).setText(getIntent().getStringExtra("account_username"));
        String image = getIntent().getStringExtra("account_image");
        FLImageView imageView = (FLImageView) findViewById(R.id.service_account_image);
        // With no image extra the view keeps whatever its layout gives it.
        if (image != null) {
            imageView.setImage(image);
        }
        ((FLButton) findViewById(R.id.service_sign_out_button)).setText(Format.format(getString(R.string.sign_out_of_service), name));
    }

    /** The sign-out button (onClick in the layout). */
    public void onSignOutClicked(View view) {
        // A missing account id skips the logout call, but the removed result is still returned and
        // the screen still closes.
        if (serviceId != null) {
            manager.logoutService(serviceId);
        }
        setResult(RESULT_ACCOUNT_REMOVED);
        finish();
    }
}
