/*
 * Login callback: maintenance and failure codes become LoginMessage events carrying localized
 * text. On success it builds a new User from the reply, makes it current, loads its saved state
 * and syncs it. Login SUCCEEDED is reported only when that sync ends, through
 * FlipboardManager$17$1.
 */
package flipboard.service;

import android.content.res.Resources;

import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.objs.UserInfo;
import flipboard.util.Observer;

class FlipboardManager$17 extends Flap$AccountRequestObserver {
   final FlipboardManager manager;
   final Observer observer;

   FlipboardManager$17(FlipboardManager manager, Observer observer) {
      this.manager = manager;
      this.observer = observer;
   }

   @Override
   public final void notifyMaintenance() {
      String text = this.manager.context.getResources().getString(R.string.service_maintenance);
      this.observer.onEvent(this.manager, FlipboardManager$LoginMessage.FAILED, text);
   }

   @Override
   public final void notifyFailureWithCode(int code, String message) {
      Resources resources = this.manager.context.getResources();
      // Codes 1102 and 1107 both mean rejected credentials; 2100 sends SWITCHAROO with no text;
      // any other code uses online or offline failure text depending on connectivity.
      if(code != 1102 && code != 1107) {
         if(code == 2100) {
            this.observer.onEvent(this.manager, FlipboardManager$LoginMessage.SWITCHAROO, null);
         } else if(NetworkManager.instance.isConnected()) {
            String text = resources.getString(R.string.login_failed);
            this.observer.onEvent(this.manager, FlipboardManager$LoginMessage.FAILED, text);
         } else {
            String text = resources.getString(R.string.login_failed_offline);
            this.observer.onEvent(this.manager, FlipboardManager$LoginMessage.FAILED, text);
         }
      } else {
         String text = resources.getString(R.string.login_failed_credentials);
         this.observer.onEvent(this.manager, FlipboardManager$LoginMessage.FAILED, text);
      }
   }

   @Override
   public final void notifySuccess(Object result) {
      // Unlike account creation, a new User is always built here, even when the uid matches the
      // current user.
      UserInfo info = (UserInfo)result;
      String uid = String.valueOf(info.userid);
      User user = new User(uid);
      user.setServices(info.services, info.secondaryServices);
      user.setProperties(info.properties);
      // The user is made current before loadState and sync, so anything those calls trigger
      // already sees the new user.
      this.manager.setCurrentUser(user);
      user.loadState();
      FlipboardManager$17$1 syncObserver = new FlipboardManager$17$1(this);
      user.sync(syncObserver);
   }
}
