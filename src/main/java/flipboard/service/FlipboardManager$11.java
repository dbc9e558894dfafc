/*
 * Commentary callback that first passes the result on to an optional wrapped observer and then
 * applies each returned item to its target. Targets are looked up by item id in itemsById, and
 * each gets an expiry time worked out from baseTime and the item's ttl. A failure is forwarded to
 * the wrapped observer and then logged as a warning.
 */
package flipboard.service;

import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.HasCommentaryItem;
import flipboard.util.Log;

import java.util.Iterator;
import java.util.Map;

class FlipboardManager$11 implements Flap$CommentaryObserver {
   final FlipboardManager manager;
   final Flap$CommentaryObserver observer;
   final Map itemsById;
   final long baseTime;

   FlipboardManager$11(FlipboardManager manager, Flap$CommentaryObserver observer, Map itemsById, long baseTime) {
      this.manager = manager;
      this.observer = observer;
      this.itemsById = itemsById;
      this.baseTime = baseTime;
   }

   @Override
   public final void notifySuccess(Object resultObject) {
      CommentaryResult result = (CommentaryResult)resultObject;
      // The wrapped observer is told before any target is updated, so at that point it sees
      // targets still holding their old commentary.
      if(this.observer != null) {
         this.observer.notifySuccess(result);
      }

      // A null result or a null item list skips the update loop, but the wrapped observer has
      // already received the null.
      if(result != null && result.items != null) {
         Iterator iterator = result.items.iterator();

         while(iterator.hasNext()) {
            CommentaryResult$Item item = (CommentaryResult$Item)iterator.next();
            HasCommentaryItem target = (HasCommentaryItem)this.itemsById.get(item.id);
            // An id missing from itemsById is only logged, and the other items are still applied.
            if(target == null) {
               FlipboardManager.serviceLog.info("Null item for %s", item.id);
            } else {
               // ttl is in seconds: baseTime 1,000,000 and ttl 60 give 1,060,000.
               target.setCommentary(item, this.baseTime + item.ttl * 1000L);
            }
         }

      } else {
      }
   }

   @Override
   public final void notifyFailure(String message) {
      if(this.observer != null) {
         this.observer.notifyFailure(message);
      }

      FlipboardManager.serviceLog.warning("Failed to get commentary: %s", message);
   }
}
