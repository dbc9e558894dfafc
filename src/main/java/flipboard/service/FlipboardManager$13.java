/*
 * Account-creation callback that turns a failure code into a CreateAccountMessage for the caller's
 * observer. On success it makes the returned user current if the uid changed, stores services and
 * properties, and tells the caller. It then broadcasts FLIPBOARD_ACCOUNT_CREATED to the manager's
 * observers.
 */
package flipboard.service;

import android.content.res.Resources;

import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.objs.UserInfo;
import flipboard.util.Log;
import flipboard.util.Observer;

class FlipboardManager$13 extends Flap$AccountRequestObserver {
   final FlipboardManager manager;
   final Observer observer;

   FlipboardManager$13(FlipboardManager manager, Observer observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void notifyFailureWithCode(int code, String message) {
      Log.main.info("failure [%s]: %s", code, message);
      // When offline, the server's message and code are discarded in favour of the local offline
      // text, with code forced to 0.
      boolean connected = NetworkManager.instance.isConnected();
      if(!connected) {
         Resources resources = this.manager.context.getResources();
         message = resources.getString(R.string.offline_message);
         code = 0;
      }

      // Code 0, whether from the server or forced by being offline, gives FAILED_WITH_MESSAGE; any
      // other code, such as 500 while online, gives FAILED with the server message.
      if(code == 0) {
         this.observer.onEvent(this.manager, FlipboardManager$CreateAccountMessage.FAILED_WITH_MESSAGE, message);
      } else {
         this.observer.onEvent(this.manager, FlipboardManager$CreateAccountMessage.FAILED, message);
      }
   }

   @Override
   public final void notifySuccess(Object result) {
      UserInfo info = (UserInfo)result;
      // The numeric user id is compared as text, so userid 42 matches a current uid of "42".
      String uid = String.valueOf(info.userid);
      String currentUid = this.manager.currentUser.uid;
      if(!uid.equals(currentUid)) {
         User user = new User(uid);
         this.manager.setCurrentUser(user);
         user.sync((Observer)null);
      }

      // Reads manager.currentUser again instead of the local user, so services and properties land
      // on whatever setCurrentUser left as current.
      this.manager.currentUser.setServices(info.services, info.secondaryServices);
      this.manager.currentUser.setProperties(info.properties);
      // The caller's observer is notified before the broadcast to other observers.
      this.observer.onEvent(this.manager, FlipboardManager$CreateAccountMessage.SUCCEEDED, null);
      this.manager.observableProxy.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED, this.manager.currentUser);
   }
}
