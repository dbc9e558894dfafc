/*
 * Receives a like or unlike request's result. Success is passed on to the screen's callback.
 * Failure first queues a revert of the item's like state on the main thread, then passes the
 * message on.
 */
package flipboard.objs;

import java.lang.ref.WeakReference;

import flipboard.json.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Ends a like or unlike request. The item already shows the wanted state; a failure puts it back.
 * The screen's own callback is held weakly and told the result only while it still exists.
 */
public class FeedItem$LikeCompletion implements Flap$JSONResultObserver {
    final FeedItem item;
    final WeakReference<? extends Flap$JSONResultObserver> callback;
    final Section section;
    final boolean wantsLike;

    public FeedItem$LikeCompletion(FeedItem item, WeakReference<? extends Flap$JSONResultObserver> callback, Section section, boolean wantsLike) {
        this.item = item;
        this.callback = callback;
        this.section = section;
        this.wantsLike = wantsLike;
    }

    @Override
    public void onSuccess(FLObject result) {
        // The screen may be gone by now; a cleared or absent reference means nobody is told.
        Flap$JSONResultObserver observer = callback != null ? callback.get() : null;
        if (observer != null) {
            observer.onSuccess(result);
        }
    }

    @Override
    public void onFailure(String message) {
        // Posted rather than run here, so the revert, its count change and its observer calls
        // happen on the main thread; the callback below may be told before the revert runs.
        FlipboardManager.instance.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // setLiked ignores a state already equal to !wantsLike, so the count is not moved
                // twice.
                item.setLiked(!wantsLike);
            }
        });
        Flap$JSONResultObserver observer = callback != null ? callback.get() : null;
        if (observer != null) {
            observer.onFailure(message);
        }
    }
}
