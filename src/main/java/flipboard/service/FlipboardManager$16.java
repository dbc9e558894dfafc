/*
 * Account-update callback that reports failures as UpdateAccountMessage values and, on success,
 * refreshes the current user's services and properties. It then re-applies and syncs that user,
 * tells the caller's observer, and broadcasts FLIPBOARD_ACCOUNT_UPDATED.
 */
package flipboard.service;

import android.content.res.Resources;

import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.objs.UserInfo;
import flipboard.util.Log;
import flipboard.util.Observer;

public class FlipboardManager$16 extends Flap$AccountRequestObserver {
   final FlipboardManager manager;
   final Observer observer;

   public FlipboardManager$16(FlipboardManager manager, Observer observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void notifyFailureWithCode(int code, String message) {
      Log.main.info("failure [%s]: %s", code, message);
      // As in account creation, being offline replaces the message with the offline text and
      // forces code 0.
      boolean connected = NetworkManager.instance.isConnected();
      if(!connected) {
         Resources resources = this.manager.context.getResources();
         message = resources.getString(R.string.offline_message);
         code = 0;
      }

      // Code 0, from the server or forced, selects FAILED_WITH_MESSAGE; any other code selects
      // FAILED.
      if(code == 0) {
         this.observer.onEvent(this.manager, FlipboardManager$UpdateAccountMessage.FAILED_WITH_MESSAGE, message);
      } else {
         this.observer.onEvent(this.manager, FlipboardManager$UpdateAccountMessage.FAILED, message);
      }
   }

   @Override
   public final void notifySuccess(Object result) {
      UserInfo info = (UserInfo)result;
      // Updates the existing current user in place; the returned userid is not checked against it.
      this.manager.currentUser.setServices(info.services, info.secondaryServices);
      this.manager.currentUser.setProperties(info.properties);
      // Passes the same user back to setCurrentUser after the change, then starts a sync with no
      // observer.
      this.manager.setCurrentUser(this.manager.currentUser);
      this.manager.currentUser.sync((Observer)null);
      this.observer.onEvent(this.manager, FlipboardManager$UpdateAccountMessage.SUCCEEDED, null);
      this.manager.observableProxy.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED, this.manager.currentUser);
   }
}
