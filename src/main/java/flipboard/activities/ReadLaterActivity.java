package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.util.Format;

/**
 * Read later: items saved for later go to the signed-in account. Signed out, the screen offers to
 * sign in; "finishOnSuccessfulLogin" closes it with RESULT_OK once that worked, so the item
 * waiting to be saved can be.
 */
public class ReadLaterActivity extends FormActivity {
    static final int REQUEST_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.read_later));
        button.setText(2131558897);
        update();
    }

    final void update() {
        boolean signedIn = !manager.currentUser.isAnonymous();
        showMessage(signedIn ? Format.format(getString(R.string.read_later_signed_in), manager.currentUser.getAccount("flipboard").getName()) : getString(R.string.read_later_signed_out));
        button.setVisibility(signedIn ? View.GONE : View.VISIBLE);
    }

    /** Sign in. */
    @Override
    void onSubmit() {
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
