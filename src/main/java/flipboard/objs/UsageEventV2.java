/*
 * A usage event: an action and category fixed at construction, a key/value data map, and
 * properties snapshotted when the event is built. Values go in through setValue or setProperty;
 * the event then leaves through sendNow, which writes it to its own file and uploads it at once,
 * sendAsync, which runs sendNow on the usage executor, or enqueue, which leaves it for the
 * uploader's regular queue.
 */
package flipboard.objs;

import android.os.AsyncTask;
import android.os.Looper;

import flipboard.json.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.usage.UsageManagerV2;
import flipboard.usage.UsageManagerV2$Uploader;
import flipboard.util.Format;
import flipboard.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class UsageEventV2 extends Base {
    public final UsageEventV2$ProductType productType = UsageEventV2$ProductType.android;
    public final UsageEventV2$EventAction action;
    public final UsageEventV2$EventCategory category;
    public FLObject data;
    public UsageEventV2$Properties properties;
    public transient UsageEventV2 source;
    static Log log = Log.getLog("usage");

    /**
     * Leaves data and properties null, so setValue throws on an event made this way.
     */
    @Deprecated
    public UsageEventV2() {
        action = null;
        category = null;
    }

    public UsageEventV2(UsageEventV2$EventAction action, UsageEventV2$EventCategory category) {
        this.action = action;
        this.category = category;
        properties = new UsageEventV2$Properties(FlipboardManager.instance);
        data = new FLObject();
    }

    /**
     * A null key is ignored and a null value removes the key, so passing null clears an earlier
     * value.
     */
    public final void setValue(String key, Object value) {
        if (key != null) {
            if (data == null) {
                throw new RuntimeException("Attempting to set values on a usage event that was initialized without using the designated constructor (takes event_action and event_category)");
            }
            if (value == null) {
                data.remove(key);
            } else {
                data.setValue(key, value);
            }
        }
    }

    /**
     * Returns this so several properties can be set in one chained expression.
     */
    public final UsageEventV2 setProperty(UsageEventV2$CommonEventData commonEventData, Object value) {
        setValue(commonEventData.toString(), value);
        return this;
    }

    public final void sendNow() {
        UsageManagerV2$Uploader uploader = UsageManagerV2.instance.uploader;

        // On the main thread this throws when debug tracking is on; otherwise it only warns and
        // the send goes ahead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (FlipboardManager.instance.isDebugTracking) {
                throw new RuntimeException("Wrong thread. This method does network calls, so don't run it on the UI thread");
            } else {
                Log.main.warning("Wrong thread. This method does network calls, so don't run it on the UI thread");
            }
        }
        // While this flag is set the direct upload is skipped and the event only joins the queue.
        if (!FlipboardManager.instance.shouldShowDataUseDialog) {
            File file;
            RandomAccessFile raf;
            try {
                // write the event to its own file and upload that file right away
                file = new File(uploader.store.directory, Format.format("highprio-%s-%s-%s.json", action, category, System.currentTimeMillis()));
                raf = new RandomAccessFile(file, "rw");
                UsageManagerV2$Uploader.writeStart(raf);
                UsageManagerV2$Uploader.writeEntry(raf, toString().getBytes());
                UsageManagerV2$Uploader.writeEnd(raf);
                raf.close();
                try {
                    uploader.upload(file);
                } catch (IOException e) {
                    // A failed upload re-queues the event, and the finally deletes the file either
                    // way.
                    uploader.enqueue(this);
                    Log.main.warning("Failed to upload high priority usage right away, putting it on the normal schedule", e);
                } finally {
                    file.delete();
                }
                // Returning here keeps an uploaded or already re-queued event from being queued a
                // second time below.
                return;
            } catch (Exception e) {
                // The event goes on the normal schedule below, so it is not lost.
                Log.main.warningTrace(e);
            }
        }
        uploader.enqueue(this);
    }

    public final void sendAsync() {
        // Moves sendNow onto the usage manager's executor, off the main thread the check there
        // warns about.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                sendNow();
                return null;
            }
        }.executeOnExecutor(UsageManagerV2.instance.executor);
    }

    public final void enqueue() {
        UsageManagerV2.instance.uploader.enqueue(this);
    }
}
