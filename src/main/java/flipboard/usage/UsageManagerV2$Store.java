/*
 * Keeps the event queue on disk in one folder. Events are appended to queue.json, which is turned
 * into a timestamped ready file when an upload takes it. Both methods are synchronized, so an
 * append never lands in a file while it is being renamed.
 */
package flipboard.usage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The queue files of UsageManagerV2 in one folder: events are added to "queue.json", a JSON array
 * that is complete after every event; before an upload it is renamed to "ready-<time>.json" so
 * new events start a fresh queue while it is sent.
 */
public class UsageManagerV2$Store {
    public final File directory;
    final File queue;
    /**
     * Counts only the events appended during this run since the queue was last started or taken;
     * events already in queue.json from before are not counted.
     */
    int queuedCount;

    public UsageManagerV2$Store(File directory) {
        this.directory = directory;
        directory.mkdirs();
        queue = new File(directory, "queue.json");
    }

    /** Appends one event; returns how many the queue holds now. */
    synchronized int append(byte[] entry) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(queue, "rw");
        try {
            // An empty file gets the opening bracket first, and the count starts again.
            if (raf.length() == 0) {
                UsageManagerV2$Uploader.writeStart(raf);
                queuedCount = 0;
            }
            UsageManagerV2$Uploader.writeEntry(raf, entry);
            UsageManagerV2$Uploader.writeEnd(raf);
        } finally {
            raf.close();
        }
        return ++queuedCount;
    }

    /** The files to upload, oldest first, after closing the current queue. */
    synchronized File[] takeReady() {
        if (queue.length() > 0) {
            // Naming by milliseconds makes the name order the creation order, as long as the
            // numbers have the same number of digits.
            queue.renameTo(new File(directory, "ready-" + System.currentTimeMillis() + ".json"));
            queuedCount = 0;
        }
        List<File> ready = new ArrayList<>();
        File[] files = directory.listFiles();
        for (File file : files != null ? files : new File[0]) {
            if (file.getName().startsWith("ready-") && file.getName().endsWith(".json")) {
                ready.add(file);
            }
        }
        // Sorts by path, which within one folder means by name, so the oldest ready file comes
        // first.
        Collections.sort(ready);
        return ready.toArray(new File[0]);
    }
}
