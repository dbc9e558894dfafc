/*
 * Used by trimCache to sort files by modification time, oldest first. findCached updates a file's
 * time on every hit, so recently read files are deleted last.
 */
package flipboard.io;

import java.io.File;
import java.util.Comparator;

/**
 * Orders cache files from the least recently used.
 */
class DownloadManager$4 implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        long x = a.lastModified();
        long y = b.lastModified();
        return x < y ? -1 : (x == y ? 0 : 1);
    }
}
