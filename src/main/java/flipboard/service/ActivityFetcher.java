/*
 * Caches item activity answers and serves them back when a request fails. Requests mark their item
 * ids in pendingIds, store puts each answered item into an access-ordered map capped at
 * CACHE_SIZE, done releases the ids, and loadFromCache builds an answer from whatever is cached.
 * The cache is guarded by its own monitor, since even a read reorders it.
 */
package flipboard.service;

import android.content.Context;

import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches the activity (like, comment and share counts) of items for FlipboardManager, once per
 * item at a time: ids already asked for are in pendingIds until their answer is in. The last
 * answers are kept, so that without a network (or on a restricted one) the counts known are
 * shown.
 */
public class ActivityFetcher {

    static final int CACHE_SIZE = 500;
    final Context context;
    /**
     * Used as a concurrent set of item ids; the values are not read here.
     */
    public final ConcurrentHashMap<String, String> pendingIds = new ConcurrentHashMap<String, String>();
    /** The last answers by item id, the least recently used first. */
    final Map<String, CommentaryResult$Item> cache = new ActivityFetcher$1();

    public ActivityFetcher(Context context) {
        this.context = context;
    }

    /** Answers from the kept activity; ids with none are left out of the result. */
    public final void loadFromCache(List<String> ids, Flap$CommentaryObserver observer) {
        CommentaryResult result = new CommentaryResult();
        result.items = new ArrayList<CommentaryResult$Item>();
        // Reads lock the cache too, because get on an access-ordered LinkedHashMap moves the entry
        // and so changes the map.
        synchronized (cache) {
            for (String id : ids) {
                CommentaryResult$Item item = cache.get(id);
                if (item != null) {
                    result.items.add(item);
                }
            }
        }
        // Example: ids a, b and c with only b cached gives a result holding just b, and all three
        // ids leave pendingIds. An empty id list gives an empty result.
        done(ids);
        observer.notifySuccess(result);
    }

    final void store(CommentaryResult result) {
        // A null answer or one with no items leaves the cache unchanged.
        if (result == null || result.items == null) {
            return;
        }
        synchronized (cache) {
            for (CommentaryResult$Item item : result.items) {
                // Items without an id can't be looked up later, so they are skipped; a newer
                // answer for the same id replaces the older one.
                if (item.id != null) {
                    cache.put(item.id, item);
                }
            }
        }
    }

    final void done(List<String> ids) {
        for (String id : ids) {
            pendingIds.remove(id);
        }
    }
}
