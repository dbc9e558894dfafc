/*
 * Callback for the API client-id request: on success it logs and chains straight into
 * requestApiToken, and on failure it passes the message to the caller's observer, if there is one.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.util.Log;
import flipboard.util.Log$Level;

class FlipboardManager$25 implements Flap$JSONResultObserver {
   final FlipboardManager manager;
   final Flap$JSONResultObserver observer;

   FlipboardManager$25(FlipboardManager manager, Flap$JSONResultObserver observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void onSuccess(FLObject result) {
      Log.log(Log$Level.DEBUG, "Got api client id", new Object[0]);
      // The caller's observer is not notified here but is passed on, so it hears the result of the
      // token request instead.
      this.manager.requestApiToken(this.observer);
   }

   @Override
   public final void onFailure(String message) {
      if(this.observer != null) {
         this.observer.onFailure(message);
      }

   }
}
