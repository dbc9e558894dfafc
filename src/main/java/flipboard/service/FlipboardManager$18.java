/*
 * Sync observer that treats either a finished or a failed sync as login success: it reports
 * SUCCEEDED to the wrapped observer and broadcasts FLIPBOARD_ACCOUNT_LOGGED_IN. It ignores every
 * other user message.
 */
package flipboard.service;

import flipboard.util.Observer;

class FlipboardManager$18 implements Observer {
   final FlipboardManager manager;
   final Observer observer;

   FlipboardManager$18(FlipboardManager manager, Observer observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void onEvent(Object source, Object messageObject, Object argument) {
      User$Message message = (User$Message)messageObject;
      switch(message) {
      case SYNC_FAILED:
      case SYNC_SUCCEEDED:
         // The wrapped observer is told before the broadcast, with the manager as the source and
         // no argument.
         this.observer.onEvent(this.manager, FlipboardManager$LoginMessage.SUCCEEDED, null);
         this.manager.observableProxy.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_LOGGED_IN, null);
         break;
      default:
         break;
      }
   }
}
