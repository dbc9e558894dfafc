/*
 * Access-ordered map that drops its least recently read or written entry as soon as it grows past
 * ActivityFetcher.CACHE_SIZE.
 */
package flipboard.service;

import flipboard.objs.CommentaryResult$Item;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The kept activity, in order of use: the least recently used answer goes first once there are
 * more than ActivityFetcher.CACHE_SIZE.
 */
class ActivityFetcher$1 extends LinkedHashMap<String, CommentaryResult$Item> {

    ActivityFetcher$1() {
        // The third argument turns on access order, so get moves an entry to the end; capacity 64
        // and load factor 0.75 only size the table.
        super(64, 0.75f, true);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, CommentaryResult$Item> eldest) {
        // Runs after each put: with 500 entries already, the 501st put makes size 501 and removes
        // the entry used longest ago, so the map never holds more than 500.
        return size() > ActivityFetcher.CACHE_SIZE;
    }
}
