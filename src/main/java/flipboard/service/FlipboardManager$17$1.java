/*
 * Sync observer for a fresh login: once the new user's sync ends, either way, it reports login
 * success to the caller of FlipboardManager$17 and broadcasts FLIPBOARD_ACCOUNT_LOGGED_IN.
 */
package flipboard.service;

import flipboard.util.Observer;

class FlipboardManager$17$1 implements Observer {
   final FlipboardManager$17 owner;

   FlipboardManager$17$1(FlipboardManager$17 owner) {
      this.owner = owner;
   }

   @Override
   public final void onEvent(Object source, Object messageObject, Object argument) {
      User$Message message = (User$Message)messageObject;
      switch(message) {
      // A failed sync still counts as a successful login, because the login itself has already
      // succeeded.
      case SYNC_FAILED:
      case SYNC_SUCCEEDED:
         this.owner.observer.onEvent(this.owner.manager, FlipboardManager$LoginMessage.SUCCEEDED, null);
         this.owner.manager.observableProxy.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_LOGGED_IN, null);
         break;
      // Other user messages are ignored, so the caller hears nothing until a sync outcome arrives.
      default:
         break;
      }
   }
}
