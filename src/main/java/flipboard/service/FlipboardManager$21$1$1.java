/*
 * Callback used with FlipboardActivity.forEachActivity after a service re-login; it finishes each
 * SectionTabletActivity it is given.
 */
package flipboard.service;

import flipboard.activities.SectionTabletActivity;
import flipboard.util.Callback;

class FlipboardManager$21$1$1 implements Callback {
   final FlipboardManager$21$1 owner;

   FlipboardManager$21$1$1(FlipboardManager$21$1 owner) {
      this.owner = owner;
   }

   @Override
   public final void onSuccess(Object activity) {
      ((SectionTabletActivity)activity).finish();
   }
}
