/*
 * Observer that turns user events into manager-wide broadcasts: section, account-added,
 * account-removed and magazine changes each map to the matching SectionsAndAccountMessage on the
 * manager's observable proxy.
 */
package flipboard.service;

import flipboard.util.Observer;

class FlipboardManager$23 implements Observer {
   final FlipboardManager manager;

   FlipboardManager$23(FlipboardManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onEvent(Object source, Object messageObject, Object argument) {
      User$Message message = (User$Message)messageObject;
      switch(message) {
      case SECTIONS_CHANGED:
         // The section change is broadcast with a null argument; the other three pass the user's
         // argument through unchanged.
         this.manager.observableProxy.notifyObservers(FlipboardManager$SectionsAndAccountMessage.SECTIONS_CHANGED, null);
         break;
      case ACCOUNT_ADDED:
         this.manager.observableProxy.notifyObservers(FlipboardManager$SectionsAndAccountMessage.ADD_ACCOUNT, argument);
         break;
      case ACCOUNT_REMOVED:
         this.manager.observableProxy.notifyObservers(FlipboardManager$SectionsAndAccountMessage.REMOVE_ACCOUNT, argument);
         break;
      case MAGAZINES_CHANGED:
         this.manager.observableProxy.notifyObservers(FlipboardManager$SectionsAndAccountMessage.MAGAZINES_CHANGED, argument);
         break;
      // Any other user message is dropped and not broadcast.
      default:
         break;
      }
   }
}
