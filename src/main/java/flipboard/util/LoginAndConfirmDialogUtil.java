/*
 * Builds a sign-in confirmation dialog on demand. Only its positive button has a handler, which
 * logs the origin and calls ActivityUtil.startLogin with the same activity.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.objs.UsageEventV2$SocialLoginOrigin;

/**
 * Asks a signed-out user to sign in before a screen that needs an account, and opens the login
 * screen when they agree.
 */
public class LoginAndConfirmDialogUtil {
    static final Log log = Log.getLog("login");

    /**
     * Shows the confirmation in the given activity; nothing is shown while the activity is not
     * active. origin tells where the request came from, for the log.
     */
    public static void requestLoginWithConfirmationDialog(final UsageEventV2$SocialLoginOrigin origin, final FlipboardActivity activity) {
        // A null or inactive screen gets no dialog and no login; the call just returns.
        if (activity == null || !activity.isActive) {
            return;
        }
        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
        fragment.setTitle(R.string.sign_in_confirm_title);
        fragment.setMessage(R.string.sign_in_confirm_message);
        fragment.setPositiveButton(R.string.sign_in_button);
        fragment.setNegativeButton(R.string.cancel_button);
        // Only onPositiveClick is overridden, so the cancel button starts no login.
        fragment.listener = new FLDialogAdapter() {
            @Override
            public final void onPositiveClick(DialogFragment dialog) {
                log.info("login requested from %s", origin);
                ActivityUtil.startLogin(activity);
            }
        };
        // The dialog is hosted by the activity's support fragment manager under the tag
        // "login_confirm".
        fragment.show(activity.getSupportFragmentManager(), "login_confirm");
    }
}
