/*
 * Keeps an item's commentary entry and a lazily made observer list, and sends every change through
 * notifyCommentaryChanged. Changes to the entry happen under the item's own lock, while
 * notification runs outside it over a copy-on-write list, so observers may add or remove
 * themselves during a call. Changes made before the server answers (addComment here, setLiked and
 * share counts in FeedItem) go through ensureCommentary, which creates the entry and its list on
 * first use.
 */
package flipboard.objs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import flipboard.service.FlipboardManager;

/**
 * An item that carries activity (comments, likes, shares) fetched apart from the item itself. The
 * activity is kept until activityExpiresAt; views that show it register as observers and are
 * told of every change.
 */
public class HasCommentaryItem extends Base {

    public CommentaryResult$Item commentary;

    /**
     * When the fetched activity goes stale (ms since the epoch); 0 until it is first fetched.
     */
    public transient long activityExpiresAt;

    private transient List<HasCommentaryItem$CommentaryChangedObserver> commentaryObservers;

    public final void addObserver(HasCommentaryItem$CommentaryChangedObserver observer) {
        synchronized (this) {
            if (commentaryObservers == null) {
                // Copy-on-write, so notifyCommentaryChanged can iterate without the lock while
                // observers are added or removed.
                commentaryObservers = new CopyOnWriteArrayList<HasCommentaryItem$CommentaryChangedObserver>();
            }
            // An observer already present is not added again, so it is told once per change.
            if (!commentaryObservers.contains(observer)) {
                commentaryObservers.add(observer);
            }
        }
    }

    public final void removeObserver(HasCommentaryItem$CommentaryChangedObserver observer) {
        synchronized (this) {
            if (commentaryObservers != null) {
                commentaryObservers.remove(observer);
            }
        }
    }

    public final boolean isActivityStale(long now) {
        // While activityExpiresAt is still 0, any current time makes this true, so an item never
        // fetched is stale.
        return activityExpiresAt <= now;
    }

    /**
     * Fresh activity from the server, valid until expiresAt.
     */
    public final void setCommentary(CommentaryResult$Item item, long expiresAt) {
        // The expiry is set before notifying, so observers that check staleness see the new time.
        activityExpiresAt = expiresAt;
        updateCommentary(item);
    }

    public final void updateCommentary(CommentaryResult$Item item) {
        // Replaces the whole entry, so comments added locally by addComment are gone unless the
        // new entry holds them.
        commentary = item;
        notifyCommentaryChanged();
    }

    /**
     * Adds the user's own comment at once, before the server has it, so it shows while it is sent.
     * Returns it so a failed send can take it back with removeComment.
     */
    public final CommentaryResult$Item$Commentary addComment(String text) {
        CommentaryResult$Item$Commentary comment = new CommentaryResult$Item$Commentary();
        comment.type = "comment";
        comment.text = text;
        comment.service = "flipboard";
        // Seconds since the epoch, not milliseconds.
        comment.dateCreated = System.currentTimeMillis() / 1000;
        FlipboardManager manager = FlipboardManager.instance;
        // Without a manager or a signed-in user, the comment has no user id.
        if (manager != null && manager.currentUser != null) {
            comment.userid = manager.currentUser.uid;
        }
        synchronized (this) {
            CommentaryResult$Item item = ensureCommentary();
            item.commentary.add(comment);
            item.commentCount++;
        }
        notifyCommentaryChanged();
        return comment;
    }

    public final void removeComment(CommentaryResult$Item$Commentary comment) {
        synchronized (this) {
            // Returns without change when the comment is not in the list (matched by equals), so a
            // second removal does not lower the count again.
            if (commentary == null || commentary.commentary == null || !commentary.commentary.remove(comment)) {
                return;
            }
            // Clamped at zero in case the count was already 0.
            commentary.commentCount = Math.max(0, commentary.commentCount - 1);
        }
        notifyCommentaryChanged();
    }

    /**
     * The commentary entry, created empty when the item has none yet.
     */
    final CommentaryResult$Item ensureCommentary() {
        // Not locked itself; every caller shown holds the item's lock while calling it.
        if (commentary == null) {
            commentary = new CommentaryResult$Item();
        }
        if (commentary.commentary == null) {
            commentary.commentary = new ArrayList<CommentaryResult$Item$Commentary>();
        }
        return commentary;
    }

    final void notifyCommentaryChanged() {
        // The field is read into a local once, and the loop runs on the caller's thread, which may
        // be any thread.
        List<HasCommentaryItem$CommentaryChangedObserver> observers = commentaryObservers;
        if (observers != null) {
            for (HasCommentaryItem$CommentaryChangedObserver observer : observers) {
                observer.onCommentaryChanged(this);
            }
        }
    }
}
