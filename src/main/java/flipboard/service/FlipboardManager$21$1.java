/*
 * Activity-result listener for a service re-login started by FlipboardManager$21. It clears the
 * manager's login-pending state, and on RESULT_OK it either resets or updates the service account.
 * It then finishes every open SectionTabletActivity.
 */
package flipboard.service;

import android.app.Activity;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$ActivityResultListener;
import flipboard.activities.SectionTabletActivity;

class FlipboardManager$21$1 implements FlipboardActivity$ActivityResultListener {
   final FlipboardManager$21 owner;
   final User user;
   final String serviceName;
   final Account previousAccount;

   FlipboardManager$21$1(FlipboardManager$21 owner, User user, String serviceName, Account previousAccount) {
      this.owner = owner;
      this.user = user;
      this.serviceName = serviceName;
      this.previousAccount = previousAccount;
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode) {
      // Request code 200 matches the one FlipboardManager$21 uses; the assert is checked only when
      // assertions are enabled.
      assert requestCode == 200;
      // Cleared for every result code, so cancelling the login screen also ends the pending state.
      FlipboardManager.clearLoginPending(this.owner.manager);
      if(resultCode == Activity.RESULT_OK) {
         Account account = this.user.getAccount(this.serviceName);
         // If a different user logged in, for example previous id "a" and new id "b", the service
         // account is reset; otherwise the account is updated.
         if(this.previousAccount != null && account != null && !this.previousAccount.getUserId().equals(account.getUserId())) {
            this.user.resetAccount(this.serviceName);
         } else {
            this.user.updateAccount(account);
         }

         // Open section screens are finished after the account changes, so they are not left
         // showing the old account's content.
         FlipboardActivity.forEachActivity(SectionTabletActivity.class, new FlipboardManager$21$1$1(this));
      }
   }
}
