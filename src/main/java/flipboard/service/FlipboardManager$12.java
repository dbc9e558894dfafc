/*
 * Commentary callback that merges each returned item with the commentary its target already holds,
 * then hands it to the target through updateCommentary. The wrapped observer hears about success
 * only after every item has been applied. On failure it schedules up to two delayed re-requests
 * through FlipboardManager$12$1 while the network is usable. Each failure is reported to the
 * wrapped observer with a flag saying whether a retry is still allowed.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.HasCommentaryItem;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class FlipboardManager$12 implements Flap$CommentaryObserver {
   /**
    * Counts failures on this instance; the retry passes this same object back in, so the count
    * builds up across attempts instead of resetting.
    */
   int retryCount;
   final FlipboardManager manager;
   final Map itemsById;
   final Flap$CommentaryObserver observer;
   final List items;

   FlipboardManager$12(FlipboardManager manager, Map itemsById, Flap$CommentaryObserver observer, List items) {
      this.manager = manager;
      this.itemsById = itemsById;
      this.observer = observer;
      this.items = items;
   }

   @Override
   public final void notifySuccess(Object resultObject) {
      CommentaryResult result = (CommentaryResult)resultObject;
      if(result.items != null) {
         Iterator iterator = result.items.iterator();

         while(iterator.hasNext()) {
            CommentaryResult$Item item = (CommentaryResult$Item)iterator.next();
            HasCommentaryItem target = (HasCommentaryItem)this.itemsById.get(item.id);
            if(target == null) {
               FlipboardManager.serviceLog.info("Null item for %s", item.id);
            } else {
               // The merge runs only when both the old and the new commentary lists exist;
               // otherwise the received item replaces the old commentary as it is.
               if(target != null && target.commentary != null && target.commentary.commentary != null
                     && item != null && item.commentary != null) {
                  List<CommentaryResult$Item$Commentary> existing = target.commentary.commentary;
                  List<CommentaryResult$Item$Commentary> received = item.commentary;
                  ArrayList<CommentaryResult$Item$Commentary> merged = new ArrayList<>();
                  // Received entries come first, and old entries are appended after them; for
                  // example, old tweets A and B with received A and C give A, C, B.
                  merged.addAll(received);
                  Iterator<CommentaryResult$Item$Commentary> existingIterator = existing.iterator();

                  // Keep previously loaded tweets that the new result does not contain
                  while(existingIterator.hasNext()) {
                     CommentaryResult$Item$Commentary commentary = existingIterator.next();
                     // Only twitter entries survive from the old list; old entries of any other
                     // type are replaced by whatever the new result holds.
                     if("twitter".equals(commentary.type)) {
                        boolean found = false;
                        Iterator<CommentaryResult$Item$Commentary> receivedIterator = received.iterator();

                        while(receivedIterator.hasNext()) {
                           CommentaryResult$Item$Commentary candidate = receivedIterator.next();
                           // Ids match only when both are non-empty, so an old tweet with an empty
                           // id is never found and is always carried over.
                           if(!JavaUtil.isEmpty(commentary.id) && !JavaUtil.isEmpty(candidate.id) && commentary.id.equals(candidate.id)) {
                              found = true;
                              break;
                           }
                        }

                        if(!found) {
                           merged.add(commentary);
                           // Keeps the count in step with the merged list: each carried-over tweet
                           // adds one, so the A, C, B example raises the count by one.
                           ++item.commentaryCount;
                        }
                     }
                  }

                  item.commentary = merged;
               }

               target.updateCommentary(item);
            }
         }
      }

      if(this.observer != null) {
         this.observer.notifySuccess(result);
      }

   }

   @Override
   public final void notifyFailure(String message) {
      Log.main.info("Failed to get commentary: %s", message);
      // The count rises before the check, so failures one and two schedule a retry and the third
      // does not, which gives at most two retries.
      this.retryCount++;
      if(this.retryCount <= 2 && NetworkManager.instance.isNetworkUsable()) {
         // The retry runs on the manager's handler after 2000 ms; if the network is not usable, no
         // retry is posted even though the count still allows one.
         FlipboardManager.instance.postToHandlerDelayed(2000, new FlipboardManager$12$1(this, this));
      }

      if(this.observer != null) {
         // The flag depends only on the count, not on the network check above. E.g. message
         // "timeout" on the first failure gives "timeout;retrying:true".
         this.observer.notifyFailure(Format.format("%s;retrying:%s", message, this.retryCount <= 2));
      }

   }
}
