/*
 * Callback for the API token request: on success it stores the two returned tokens on the manager,
 * calls updateRateAccount and forwards the result. On failure it logs a warning and forwards the
 * message; the observer may be null in both cases.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.util.Log;

class FlipboardManager$26 implements Flap$JSONResultObserver {
   final FlipboardManager manager;
   final Flap$JSONResultObserver observer;

   FlipboardManager$26(FlipboardManager manager, Flap$JSONResultObserver observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void onFailure(String message) {
      FlipboardManager.serviceLog.warning("failure when requesting api token %s", message);
      if(this.observer != null) {
         this.observer.onFailure(message);
      }

   }

   @Override
   public final void onSuccess(FLObject result) {
      // "access_token" is stored in contentGuideLanguage and "refresh_token" in
      // contentGuideLocale.
      this.manager.contentGuideLanguage = result.getString("access_token");
      this.manager.contentGuideLocale = result.getString("refresh_token");
      // Runs after both fields are set and before the caller's observer is notified.
      this.manager.updateRateAccount();
      if(this.observer != null) {
         this.observer.onSuccess(result);
      }

   }
}
