/*
 * Keeps the queue file a valid JSON array after every event by writing over its closing bracket,
 * then sends the ready files with HttpURLConnection. enqueue encodes an event as UTF-8, appends
 * it, and asks for an upload once the count reaches the threshold. uploadQueue runs on the upload
 * thread and deletes each file only after a 2xx reply.
 */
package flipboard.usage;

import flipboard.io.NetworkManager;
import flipboard.model.ConfigSetting;
import flipboard.objs.UsageEventV2;
import flipboard.service.FlipboardManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Queues UsageEventV2s in the store and uploads its files. A file is a JSON array of events, and
 * an upload is one POST of a file as it is (Content-Type application/json) to
 * ConfigSetting.UsageV2Host (BetaUsageV2Host while debug tracking, or the monitor while usage is
 * redirected). A file that fails to go stays for the next upload.
 */
public class UsageManagerV2$Uploader {
    /** Past this many queued events an upload starts on its own. */
    static final int UPLOAD_THRESHOLD = 50;

    final UsageManagerV2 manager;
    public final UsageManagerV2$Store store;

    UsageManagerV2$Uploader(UsageManagerV2 manager, UsageManagerV2$Store store) {
        this.manager = manager;
        this.store = store;
    }

    public static void writeStart(RandomAccessFile raf) throws IOException {
        // Seeks to the start because the store calls this only on an empty file.
        raf.seek(0);
        raf.write('[');
    }

    /** Adds an entry to the array, before its closing bracket when it has one. */
    public static void writeEntry(RandomAccessFile raf, byte[] entry) throws IOException {
        // Example: for the file "[a]" (length 3) the last byte is ']', so end becomes 2 and the
        // entry overwrites the bracket after a comma, giving "[a,b"; writeEnd then adds the "]"
        // back.
        long end = raf.length();
        if (end > 0) {
            raf.seek(end - 1);
            if (raf.read() == ']') {
                end--;
            }
        }
        raf.seek(end);
        // An end of 1 means only '[' is there, so the first entry gets no comma.
        if (end > 1) {
            raf.write(',');
        }
        raf.write(entry);
    }

    public static void writeEnd(RandomAccessFile raf) throws IOException {
        raf.seek(raf.length());
        raf.write(']');
    }

    public void enqueue(UsageEventV2 event) {
        try {
            // With a threshold of 50, every append from the 50th on asks for an upload, because
            // the count resets only when the queue is taken.
            if (store.append(event.toString().getBytes("UTF-8")) >= UPLOAD_THRESHOLD) {
                manager.upload(false);
            }
        } catch (IOException e) {
            UsageManagerV2.log.warning("could not queue usage event %s: %s", event.action, e);
        }
    }

    /** Sends every file of the queue, oldest first, and stops at the first failure. */
    final void uploadQueue() {
        NetworkManager network = NetworkManager.instance;
        // A missing NetworkManager does not stop the upload; only one that reports the network
        // unusable does.
        if (network != null && !network.isNetworkUsable()) {
            return;
        }
        for (File file : store.takeReady()) {
            try {
                upload(file);
                // The file is deleted only after a 2xx reply, so a file whose send failed stays on
                // disk.
                file.delete();
            } catch (IOException e) {
                UsageManagerV2.log.info("usage upload failed, keeping %s: %s", file.getName(), e);
                // Stopping at the first failure keeps this file and every later one for the next
                // request, so they still go out in order.
                return;
            }
        }
    }

    static String getHost() {
        FlipboardManager manager = FlipboardManager.instance;
        ConfigSetting config = manager.getConfigSetting();
        // When enabled with a non-empty URL, the monitoring redirect wins over both hosts; an
        // empty or missing URL falls through to them.
        if (manager.settingsPreferences.getBoolean("usage_redirect_for_monitoring", false)) {
            String monitor = manager.settingsPreferences.getString("usage_redirect_monitor_baseurl", null);
            if (monitor != null && monitor.length() > 0) {
                return monitor;
            }
        }
        // Debug tracking uses the beta host only when one is configured; otherwise it uses
        // UsageV2Host.
        return manager.isDebugTracking && config.BetaUsageV2Host != null ? config.BetaUsageV2Host : config.UsageV2Host;
    }

    /** POSTs the file; anything but a 2xx reply is a failure. */
    public void upload(File file) throws IOException {
        String url = getHost();
        if (url == null) {
            throw new IOException("no usage host configured");
        }
        byte[] body = readFile(file);
        long start = System.currentTimeMillis();
        // -1 is the status logRequest gets when no reply code was read, for example after a
        // connect timeout.
        int status = -1;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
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
            // logRequest runs for failed requests too, with whatever status was reached.
            connection.disconnect();
            if (NetworkManager.instance != null) {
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
