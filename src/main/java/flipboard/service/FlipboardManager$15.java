/*
 * Account-creation callback that sends failures to the caller as FAILED with a Flap$ErrorData
 * holding both code and message. On success it makes a new User current when the uid differs and
 * stores its services. It then broadcasts FLIPBOARD_ACCOUNT_CREATED before passing the UserInfo to
 * the caller.
 */
package flipboard.service;

import flipboard.objs.UserInfo;
import flipboard.util.Observer;

class FlipboardManager$15 extends Flap$AccountRequestObserver {
   final FlipboardManager manager;
   final Observer observer;

   FlipboardManager$15(FlipboardManager manager, Observer observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void notifyFailureWithCode(int code, String message) {
      // Unlike the text-only variants, the caller gets the numeric code here and can tell error
      // kinds apart.
      this.observer.onEvent(FlipboardManager.instance, FlipboardManager$CreateAccountMessage.FAILED, new Flap$ErrorData(code, message));
   }

   @Override
   public final void notifySuccess(Object result) {
      UserInfo info = (UserInfo)result;
      String uid = String.valueOf(info.userid);
      User user = FlipboardManager.instance.currentUser;
      // The same uid keeps the existing User object, so only its services are refreshed.
      if(!uid.equals(user.uid)) {
         user = new User(uid);
         FlipboardManager.instance.setCurrentUser(user);
         user.sync((Observer)null);
      }

      user.setServices(info.services, info.secondaryServices);
      this.manager.observableProxy.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED, user);
      this.observer.onEvent(FlipboardManager.instance, FlipboardManager$CreateAccountMessage.SUCCEEDED, info);
   }
}
