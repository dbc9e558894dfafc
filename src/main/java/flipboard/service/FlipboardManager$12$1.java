/*
 * Retry step posted by FlipboardManager$12 after a failed commentary request: it asks again for
 * commentary on the same item list, using the manager's current user at the time the step runs.
 */
package flipboard.service;

import java.util.List;

class FlipboardManager$12$1 implements Runnable {
   final FlipboardManager$12 owner;
   final Flap$CommentaryObserver observer;

   FlipboardManager$12$1(FlipboardManager$12 owner, Flap$CommentaryObserver observer) {
      this.owner = owner;
      this.observer = observer;
   }

   @Override
   public void run() {
      FlipboardManager manager = this.owner.manager;
      User user = this.owner.manager.currentUser;
      List items = this.owner.items;
      Flap$CommentaryObserver retryObserver = this.observer;
      // FlipboardManager$12 builds this with itself as the observer, so the same instance and its
      // retryCount handle the retried request.
      manager.requestCommentary(user, items, retryObserver);
   }
}
