/*
 * A Runnable that raises the item's share count by one and notifies its observers.
 */
package flipboard.objs;

/**
 * Counts a finished share on the item, so its share count shows it at once.
 */
public class FeedItem$ShareCompletion implements Runnable {
    final FeedItem item;

    public FeedItem$ShareCompletion(FeedItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        // Takes the same item lock as setLiked and addComment; observers are told after it is
        // released.
        synchronized (item) {
            item.ensureCommentary().shareCount++;
        }
        item.notifyCommentaryChanged();
    }
}
