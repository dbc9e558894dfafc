/*
 * Wraps a caller's observer for one activity request: on success the answer is cached, its ids
 * released from pendingIds and the result passed on; on failure the cached counts are passed on as
 * a success instead, so the caller's observer never sees a failure.
 */
package flipboard.service;

import flipboard.objs.CommentaryResult;

import java.util.List;

/**
 * The answer to an activity request: it is kept for offline use and handed on; after a failure
 * the activity known so far is handed on instead.
 */
public class ActivityFetcher$3 implements Flap$CommentaryObserver {
    final ActivityFetcher fetcher;
    final List<String> ids;
    final Flap$CommentaryObserver observer;

    public ActivityFetcher$3(ActivityFetcher fetcher, List<String> ids, Flap$CommentaryObserver observer) {
        this.fetcher = fetcher;
        this.ids = ids;
        this.observer = observer;
    }

    @Override
    public void notifySuccess(Object result) {
        fetcher.store((CommentaryResult) result);
        // The ids leave pendingIds before the observer runs, so they count as answered by the time
        // it is called.
        fetcher.done(ids);
        observer.notifySuccess(result);
    }

    @Override
    public void notifyFailure(String message) {
        FlipboardManager.serviceLog.info("activity request failed: %s", message);
        // loadFromCache also clears the ids from pendingIds before answering.
        fetcher.loadFromCache(ids, observer);
    }
}
