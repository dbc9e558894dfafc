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
      Log log = FlipboardManager.serviceLog;
      Object[] logArgs = new Object[1];
      logArgs[0] = message;
      log.warning("failure when requesting api token %s", logArgs);
      // The observer may be null; the failure is logged either way.
      if(this.observer != null) {
         this.observer.onFailure(message);
      }

   }

   @Override
   public final void onSuccess(FLObject result) {
      FlipboardManager manager = this.manager;
      // Both token fields are stored before updateRateAccount runs and before the observer is
      // told.
      String accessToken = result.getString("access_token");
      manager.contentGuideLanguage = accessToken;
      String refreshToken = result.getString("refresh_token");
      this.manager.contentGuideLocale = refreshToken;
      this.manager.updateRateAccount();
      if(this.observer != null) {
         this.observer.onSuccess(result);
      }

   }
}
