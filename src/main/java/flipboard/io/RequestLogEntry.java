/*
 * Immutable record of one request, built by NetworkManager.logRequest with a duration of end time
 * minus start time.
 */
package flipboard.io;

/**
 * One HTTP request in NetworkManager's request log, kept for debugging reports: what was asked,
 * when, how long it took and how it ended (an HTTP status, or -1 when no reply came).
 */
public class RequestLogEntry {
    public final String url;
    public final long startTime;
    public final long duration;
    public final int status;

    public RequestLogEntry(String url, long startTime, long duration, int status) {
        this.url = url;
        this.startTime = startTime;
        this.duration = duration;
        this.status = status;
    }

    @Override
    public String toString() {
        // E.g. status 200 and duration 153 print as "200 153ms " followed by the url.
        return status + " " + duration + "ms " + url;
    }
}
