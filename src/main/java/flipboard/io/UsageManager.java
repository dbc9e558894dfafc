/*
 * Collects usage two ways: countEvent bumps counters in preferences, and submit appends each event
 * as one line to the queue file. Uploading happens only on the upload thread. upload bumps a
 * request counter and wakes it; runUploads waits until requests outrun finished ones, then calls
 * uploadQueue. uploadQueue moves the queue aside to a ".sending" file, wraps its lines into one
 * JSON body and POSTs it. Queue files, the event counter and the request counters are guarded by
 * the instance's lock, but the network request runs outside it, so submit never waits on the
 * network.
 */
package flipboard.io;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.model.ConfigSetting;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the usage of the first usage format: counters of named events ("<name>__count_" and the
 * time of the last one, "<name>__updated_", in the preferences "usage", which hints read), and the
 * queue of UsageEvents, one JSON object a line in "usage.json", which the upload thread sends to
 * ConfigSetting.UsageHost when asked, when the network comes back and once a day.
 *
 * An upload is one POST of a JSON object: {"udid", "tuuid", "userid", "ver", "device",
 * "events": [event, ...]}, each event {"event", "startTime", "duration", "service", "data"}.
 */
public class UsageManager {
    public static UsageManager instance;
    static final Log log = Log.getLog("usage");
    /** Past this many queued events an upload starts on its own. */
    static final int UPLOAD_THRESHOLD = 50;

    final Context context;
    public final SharedPreferences prefs;
    final File queueFile;
    /**
     * Counts appends since the queue was last moved aside, not lines in the file, and starts at 0
     * even if an older queue file exists.
     */
    int queuedCount;
    /**
     * Both only grow; an upload is pending while uploadsDone is below uploadsRequested, and both
     * change only under this object's lock.
     */
    long uploadsRequested;
    long uploadsDone;
    public final Thread uploadThread;

    public UsageManager(Context context) {
        instance = this;
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("usage", Context.MODE_PRIVATE);
        queueFile = new File(this.context.getFilesDir(), "usage.json");
        uploadThread = new UsageManager$UploadThread(this);
        uploadThread.setDaemon(true);
    }

    /** Adds one to the counter of the event and notes when it happened. */
    public void countEvent(String name) {
        prefs.edit().putInt(name + "__count_", prefs.getInt(name + "__count_", 0) + 1)
                .putLong(name + "__updated_", System.currentTimeMillis()).apply();
    }

    final void submit(UsageEvent event) {
        // Flattening newlines keeps each event on exactly one line, which uploadQueue relies on
        // when it splits the file.
        String line = event.toString().replace('\n', ' ') + "\n";
        boolean full;
        synchronized (this) {
            try {
                // true opens for append, so the file grows one line per event until it is moved
                // aside.
                OutputStream out = new FileOutputStream(queueFile, true);
                try {
                    out.write(line.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                queuedCount++;
            } catch (IOException e) {
                log.warning("could not queue usage event %s: %s", event.event, e);
            }
            full = queuedCount >= UPLOAD_THRESHOLD;
        }
        if (full) {
            upload(false);
        }
    }

    /**
     * The upload thread: waits for upload requests and serves them; returns when interrupted.
     */
    final void runUploads() {
        while (true) {
            long request;
            synchronized (this) {
                // Looping guards against waking with nothing new; several requests made before the
                // thread wakes are served by one pass, e.g. with requested 5 and done 2, one pass
                // answers all three.
                while (uploadsDone >= uploadsRequested) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Remembers how far this pass answers; then at most two uploadQueue calls run, the
                // second only when the first sent and new events were queued meanwhile.
                request = uploadsRequested;
            }
            // a failed upload leaves the queue for the next one
            for (int i = 0; i < 2 && uploadQueue(); i++) {
            }
            synchronized (this) {
                // Setting done to the remembered request, not to uploadsRequested, leaves later
                // requests pending so the loop makes another pass; notifyAll wakes callers blocked
                // in upload(true).
                uploadsDone = request;
                notifyAll();
            }
        }
    }

    /**
     * Asks the upload thread to send the queue; with wait, returns once it is done.
     */
    public synchronized void upload(boolean wait) {
        // Pre-increment gives this call its own number; with wait, it blocks until the thread
        // finishes a pass that started after this request.
        long request = ++uploadsRequested;
        notifyAll();
        if (wait) {
            try {
                while (uploadsDone < request) {
                    wait();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Where uploads go: the config's UsageHost, or the monitor while usage is redirected. */
    static String getUploadUrl(String configured) {
        FlipboardManager manager = FlipboardManager.instance;
        // Redirect needs both the switch and a non-empty base URL; otherwise the configured host
        // is used, which may be null.
        if (manager != null && manager.settingsPreferences.getBoolean("usage_redirect_for_monitoring", false)) {
            String monitor = manager.settingsPreferences.getString("usage_redirect_monitor_baseurl", null);
            if (monitor != null && monitor.length() > 0) {
                return monitor;
            }
        }
        return configured;
    }

    /**
     * Sends the oldest part of the queue; true when it was sent and more may be waiting.
     */
    final boolean uploadQueue() {
        NetworkManager network = NetworkManager.instance;
        FlipboardManager manager = FlipboardManager.instance;
        // With no NetworkManager the upload is tried anyway; a paused or disconnected network
        // skips it.
        if (manager == null || (network != null && !network.isNetworkUsable())) {
            return false;
        }
        ConfigSetting config = manager.getConfigSetting();
        String url = getUploadUrl(config.UsageHost);
        byte[] queued;
        synchronized (this) {
            File sending = new File(queueFile.getPath() + ".sending");
            // A .sending file left by a failed upload is sent before the queue is moved again, so
            // events go out in order.
            if (url == null || (!sending.exists() && !queueFile.exists())) {
                return false;
            }
            // the queue moves aside, so events submitted meanwhile start a new one
            if (!sending.exists()) {
                if (!queueFile.renameTo(sending)) {
                    return false;
                }
                // The counter resets only when a new queue was moved aside, since that empties
                // queueFile.
                queuedCount = 0;
            }
            try {
                queued = readFile(sending);
            } catch (IOException e) {
                log.warning("could not read the usage queue: %s", e);
                return false;
            }
        }
        File sending = new File(queueFile.getPath() + ".sending");
        try {
            JSONArray events = new JSONArray();
            for (String line : new String(queued, "UTF-8").split("\n")) {
                if (line.trim().length() > 0) {
                    events.put(new JSONObject(line));
                }
            }
            JSONObject body = new JSONObject();
            body.put("udid", manager.deviceUdid);
            body.put("tuuid", manager.deviceTuuid);
            // Without a signed-in user the id is "0".
            body.put("userid", manager.currentUser == null ? "0" : manager.currentUser.uid);
            body.put("ver", manager.getAppVersion());
            body.put("device", manager.getDeviceName());
            body.put("events", events);
            post(url, body.toString().getBytes("UTF-8"));
            sending.delete();
            log.info("uploaded %s usage events", events.length());
            // True only when new events were queued during the send, asking runUploads for its
            // second pass.
            return queueFile.exists();
        } catch (JSONException e) {
            // a queue that can't be read is of no use to anyone
            log.warning("dropping unreadable usage queue: %s", e);
            sending.delete();
            return queueFile.exists();
        } catch (IOException e) {
            // stays in the .sending file and goes with the next upload
            log.info("usage upload failed: %s", e);
            // false stops the pass; the next request retries the same .sending file.
            return false;
        }
    }

    /** POSTs a JSON body; anything but a 2xx reply is a failure. */
    static void post(String url, byte[] body) throws IOException {
        long start = System.currentTimeMillis();
        int status = -1;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Up to 15 s to connect and 30 s between reads before an IOException fails the upload.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
        } finally {
            connection.disconnect();
            if (NetworkManager.instance != null) {
                // Logged in finally, so failures appear too: status -1 when no response code was
                // read.
                NetworkManager.instance.logRequest(url, start, status);
            }
        }
    }

    static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
