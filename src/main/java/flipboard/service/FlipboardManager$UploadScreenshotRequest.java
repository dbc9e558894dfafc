/*
 * Runs once an issue has been filed. upload checks the screenshot file and hands this object to
 * the manager's background runner; run builds the query, POSTs the image and tells the observer
 * the result. The observer is called from that background thread, with onScreenshotUploaded or
 * onScreenshotFailed.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Attaches the screenshot file of a problem report to the issue that was filed for it. The image
 * goes as the raw request body; the issue's key and labels go in the query.
 */
public class FlipboardManager$UploadScreenshotRequest implements Runnable {
    final FlipboardManager manager;
    final String key;
    final String tags;
    final String priority;
    final String category;
    final File screenshot;
    final FlipboardManager$CreateIssueObserver observer;

    public FlipboardManager$UploadScreenshotRequest(FlipboardManager manager, String key, String tags, String priority,
                                                    String category, File screenshot, FlipboardManager$CreateIssueObserver observer) {
        this.manager = manager;
        this.key = key;
        this.tags = tags;
        this.priority = priority;
        this.category = category;
        this.screenshot = screenshot;
        this.observer = observer;
    }

    /** Uploads in the background; a report without a screenshot has nothing to upload. */
    public final void upload() {
        // When there is no file, or the file is gone, nothing runs and the observer hears nothing.
        if (screenshot != null && screenshot.exists()) {
            manager.runInBackground("UploadScreenshotRequest", this);
        }
    }

    @Override
    public void run() {
        try {
            StringBuilder query = new StringBuilder(256);
            // The device parameters go first, followed by the issue's key, tags, priority and
            // category and the file's name.
            manager.appendDeviceParams(query, manager.currentUser);
            Flap.appendParam(query, "key", key);
            Flap.appendParam(query, "tags", tags);
            Flap.appendParam(query, "priority", priority);
            Flap.appendParam(query, "category", category);
            Flap.appendParam(query, "filename", screenshot.getName());
            // The whole image is read into memory before sending. A file deleted after upload
            // checked it fails here with an IOException.
            byte[] image = Flap.readFully(new FileInputStream(screenshot));
            byte[] data = manager.http("POST", manager.resolveUrl("/v1/issues/attach") + "?" + query, image, "image/png");
            FLObject reply = new JSONParser(data).parseFLObject();
            // A reply without success set to true counts as a failure. A reply that parses to no
            // object is reported as "empty reply".
            if (reply != null && reply.getBoolean("success", false)) {
                observer.onScreenshotUploaded(key);
            } else {
                observer.onScreenshotFailed(reply != null ? Flap.errorMessage(reply) : "empty reply");
            }
        } catch (IOException | RuntimeException e) {
            // Runtime errors from parsing, or from the observer's own success method, also land
            // here, so the observer then hears a failure.
            Flap.log.warning("screenshot upload for %s failed: %s", key, e);
            observer.onScreenshotFailed(e.toString());
        }
    }
}
