/*
 * Runnable carrying the page and the count of pages since the last ad as they were when the query
 * was queued, so later page changes on other threads don't alter the query it makes.
 */
package flipboard.service;

/**
 * One ad query, made on the ad network thread.
 */
class FLAdManager$1 implements Runnable {
    final FLAdManager manager;
    final int page;
    final int pagesSinceLastAd;

    FLAdManager$1(FLAdManager manager, int page, int pagesSinceLastAd) {
        this.manager = manager;
        this.page = page;
        this.pagesSinceLastAd = pagesSinceLastAd;
    }

    @Override
    public void run() {
        manager.runQuery(page, pagesSinceLastAd);
    }
}
