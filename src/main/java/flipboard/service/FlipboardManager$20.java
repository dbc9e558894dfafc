/*
 * Runnable that shows the service-maintenance text in the manager's shared toast, for posting to
 * the thread that may show UI.
 */
package flipboard.service;

import flipboard.app.R;
import flipboard.gui.FLToast;

class FlipboardManager$20 implements Runnable {
   final FlipboardManager manager;

   FlipboardManager$20(FlipboardManager manager) {
      this.manager = manager;
   }

   @Override
   public void run() {
      FLToast toast = FlipboardManager.getToast(this.manager);
      toast.setText(R.string.service_maintenance);
      toast.show();
   }
}
