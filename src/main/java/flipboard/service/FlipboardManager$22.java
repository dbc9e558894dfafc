/*
 * Runnable that syncs the given user's data through the manager, for running that sync later or on
 * another thread.
 */
package flipboard.service;

class FlipboardManager$22 implements Runnable {
   final FlipboardManager manager;
   final User user;

   FlipboardManager$22(FlipboardManager manager, User user) {
      this.manager = manager;
      this.user = user;
   }

   @Override
   public void run() {
      this.manager.syncUserData(this.user);
   }
}
