/*
 * Dialog handler for asking the user to log in to a service again. Cancel and the negative button
 * both clear the manager's login-pending state right away. The positive button opens
 * ServiceLoginActivity for request code 200 and leaves that state to be cleared by the
 * FlipboardManager$21$1 result listener.
 */
package flipboard.service;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.gui.dialog.FLDialogAdapter;

class FlipboardManager$21 extends FLDialogAdapter {
   final FlipboardManager manager;
   final String serviceName;
   final FlipboardActivity activity;

   FlipboardManager$21(FlipboardManager manager, String serviceName, FlipboardActivity activity) {
      this.manager = manager;
      this.serviceName = serviceName;
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogFragment dialog) {
      super.onCancel(dialog);
      FlipboardManager.clearLoginPending(this.manager);
   }

   @Override
   public final void onPositiveClick(DialogFragment dialog) {
      super.onPositiveClick(dialog);
      // The current user is read when the button is pressed, not when the dialog was built.
      User user = FlipboardManager.instance.currentUser;
      String service = this.serviceName;
      FlipboardActivity activity = this.activity;
      Intent intent = new Intent(activity, ServiceLoginActivity.class);
      intent.putExtra("service", service);
      // The extras name the service and ask the login screen to show the section after success,
      // with the re-login origin tag for usage tracking.
      intent.putExtra("viewSectionAfterSuccess", true);
      intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginRelogin");
      // The account is captured before login, so the listener can compare user ids afterwards to
      // see whether a different account signed in.
      Account account = user.getAccount(service);
      FlipboardManager$21$1 listener = new FlipboardManager$21$1(this, user, service, account);
      activity.startActivityWithResult(intent, 200, listener);
   }

   @Override
   public final void onNegativeClick(DialogFragment dialog) {
      super.onNegativeClick(dialog);
      FlipboardManager.clearLoginPending(this.manager);
   }
}
