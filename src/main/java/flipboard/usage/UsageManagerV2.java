/*
 * Owns the uploader, its store in the app's files folder, and the daemon upload thread, and
 * coordinates them through two counters guarded by this object's monitor. upload raises
 * uploadsRequested and wakes the thread; runUploads serves the newest request, records it as done
 * and wakes any callers waiting on it. The constructor also counts sessions in preferences and
 * makes a random session id. It creates the upload thread but does not start it.
 */
package flipboard.usage;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.util.Log;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Uploads the usage events of the second format (UsageEventV2). Events are queued in files under
 * "usage-v2" (see UsageManagerV2$Uploader) and sent by the upload thread when it is woken: when
 * the queue grows, when the network comes back and once a day. High-priority events skip the
 * queue (UsageEventV2.sendNow) and go on the caller's thread, or on executor with sendAsync.
 */
public class UsageManagerV2 {
    public static UsageManagerV2 instance;
    static final Log log = Log.getLog("usage");

    final Context context;
    public final UsageManagerV2$Uploader uploader;
    /** Where sendAsync runs: one thread, so the events go out in order. */
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final Thread uploadThread;
    /** The session every event of this run belongs to, and how many sessions came before it. */
    public final String sessionId;
    public final int sessionNumber;
    private long uploadsRequested;
    private long uploadsDone;

    public UsageManagerV2(Context context) {
        instance = this;
        this.context = context.getApplicationContext();
        // a session is one run of the app
        SharedPreferences prefs = this.context.getSharedPreferences("usage", Context.MODE_PRIVATE);
        // Example: a stored 4 gives session number 5, which is written back for the next run.
        sessionNumber = prefs.getInt("usage_v2_session_number", 0) + 1;
        prefs.edit().putInt("usage_v2_session_number", sessionNumber).apply();
        sessionId = UUID.randomUUID().toString();
        uploader = new UsageManagerV2$Uploader(this, new UsageManagerV2$Store(new File(this.context.getFilesDir(), "usage-v2")));
        uploadThread = new UsageManagerV2$UploadThread(this);
        // A daemon thread, so its waiting doesn't keep the process alive.
        uploadThread.setDaemon(true);
    }

    /**
     * The upload thread: waits for upload requests and serves them; returns when interrupted.
     */
    final void runUploads() {
        while (true) {
            long request;
            synchronized (this) {
                // Loops to guard against spurious wakeups and against requests that were already
                // served.
                while (uploadsDone >= uploadsRequested) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Taking the newest request lets one pass serve everything asked before it: if
                // requests 3, 4 and 5 are pending, one run marks all three as done.
                request = uploadsRequested;
            }
            // Runs outside the lock, so callers of upload are not blocked while the network is
            // used.
            uploader.uploadQueue();
            synchronized (this) {
                uploadsDone = request;
                notifyAll();
            }
        }
    }

    /**
     * Wakes the upload thread; with wait, returns once it has tried.
     */
    public synchronized void upload(boolean wait) {
        // Example: with 2 done, this call makes request 3, and a caller that waits returns once
        // uploadsDone reaches 3 or more.
        long request = ++uploadsRequested;
        notifyAll();
        if (wait) {
            try {
                while (uploadsDone < request) {
                    wait();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without waiting any longer.
                Thread.currentThread().interrupt();
            }
        }
    }
}
