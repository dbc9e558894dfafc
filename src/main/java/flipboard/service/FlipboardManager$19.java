/*
 * Runnable that logs out all accounts with no activity passed, for callers that post the logout to
 * run later.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;

class FlipboardManager$19 implements Runnable {
   final FlipboardManager manager;

   FlipboardManager$19(FlipboardManager manager) {
      this.manager = manager;
   }

   @Override
   public void run() {
      this.manager.logoutAll((FlipboardActivity)null);
   }
}
