package flipboard.service;

import flipboard.objs.UserInfo;
import flipboard.util.Observer;

/**
 * Like FlipboardManager$14, but a failure carries both the code and the message as Flap$ErrorData.
 */
class FlipboardManager$15 extends Flap$AccountRequestObserver {
   final FlipboardManager manager;
   final Observer observer;

   FlipboardManager$15(FlipboardManager manager, Observer observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void notifyFailureWithCode(int code, String message) {
      Observer resultObserver = this.observer;
      FlipboardManager manager = FlipboardManager.instance;
      // The code is kept so callers can tell failures apart.
      Flap$ErrorData errorData = new Flap$ErrorData(code, message);
      FlipboardManager$CreateAccountMessage failure = FlipboardManager$CreateAccountMessage.FAILED;
      resultObserver.onEvent(manager, failure, errorData);
   }

   @Override
   public final void notifySuccess(Object result) {
      UserInfo info = (UserInfo)result;
      String uid = String.valueOf(info.userid);
      User user = FlipboardManager.instance.currentUser;
      // A different returned id replaces the current user before services are set.
      if(!uid.equals(user.uid)) {
         user = new User(uid);
         FlipboardManager.instance.setCurrentUser(user);
         user.sync((Observer)null);
      }

      user.setServices(info.services, info.secondaryServices);
      // Broadcast first, then the caller hears SUCCEEDED.
      this.manager.observableProxy.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED, user);
      Observer resultObserver = this.observer;
      FlipboardManager manager = FlipboardManager.instance;
      FlipboardManager$CreateAccountMessage success = FlipboardManager$CreateAccountMessage.SUCCEEDED;
      resultObserver.onEvent(manager, success, info);
   }
}
