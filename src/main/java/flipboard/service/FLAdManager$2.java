/*
 * Runnable carrying one report's tracking URLs, kind, event and values onto the ad network thread,
 * where FLAdManager.sendReport sends them in the order queued with other ad work.
 */
package flipboard.service;

import java.util.List;

/**
 * One impression or click report, sent on the ad network thread.
 */
class FLAdManager$2 implements Runnable {
    final List<String> trackingUrls;
    final String kind;
    final String event;
    final List<String> values;

    FLAdManager$2(List<String> trackingUrls, String kind, String event, List<String> values) {
        this.trackingUrls = trackingUrls;
        this.kind = kind;
        this.event = event;
        this.values = values;
    }

    @Override
    public void run() {
        FLAdManager.sendReport(trackingUrls, kind, event, values);
    }
}
