/*
 * Account-creation callback: any failure is reported as FAILED with the message, whatever the
 * code. On success it switches to a new, synced User when the returned uid differs and stores
 * services but not properties. It then broadcasts FLIPBOARD_ACCOUNT_CREATED before handing the
 * UserInfo to the caller's observer.
 */
package flipboard.service;

import flipboard.objs.UserInfo;
import flipboard.util.Observer;

class FlipboardManager$14 extends Flap$AccountRequestObserver {
   final FlipboardManager manager;
   final Observer observer;

   FlipboardManager$14(FlipboardManager manager, Observer observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void notifyFailureWithCode(int code, String message) {
      // Events are sent with FlipboardManager.instance as their source, not the manager held by
      // this callback.
      this.observer.onEvent(FlipboardManager.instance, FlipboardManager$CreateAccountMessage.FAILED, message);
   }

   @Override
   public final void notifySuccess(Object result) {
      UserInfo info = (UserInfo)result;
      String uid = String.valueOf(info.userid);
      User user = FlipboardManager.instance.currentUser;
      if(!uid.equals(user.uid)) {
         user = new User(uid);
         FlipboardManager.instance.setCurrentUser(user);
         user.sync((Observer)null);
      }

      // Uses the local user, which is either the unchanged current user or the new one just made
      // current.
      user.setServices(info.services, info.secondaryServices);
      this.manager.observableProxy.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED, user);
      this.observer.onEvent(FlipboardManager.instance, FlipboardManager$CreateAccountMessage.SUCCEEDED, info);
   }
}
