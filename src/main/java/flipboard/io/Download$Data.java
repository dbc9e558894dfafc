/*
 * Wraps a finished download's content for readers. openStream reads the in-memory bytes when
 * present and the file otherwise. getBytes returns the stored bytes, or reads the whole file on
 * every call. DownloadManager also uses this class to read a cached ".type" file holding a content
 * type.
 */
package flipboard.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes of a finished download, in memory when small and otherwise in its cache file.
 */
public class Download$Data {
    public final File file;
    /**
     * Null when the content lives only in the file; then every read goes to disk.
     */
    private final byte[] bytes;
    private final String contentType;
    /**
     * The byte count recorded at creation. getBytes uses it only to size its buffer, and
     * DownloadManager uses it for the memory cache's byte total.
     */
    private final long contentLength;

    public Download$Data(File file, byte[] bytes, String contentType, long contentLength) {
        this.file = file;
        this.bytes = bytes;
        this.contentType = contentType;
        this.contentLength = contentLength;
    }

    /** The MIME type the server gave, or null when it gave none. */
    public String getContentType() {
        return contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public InputStream openStream() throws IOException {
        // Each call returns a new stream, which the caller must close.
        return bytes != null ? new ByteArrayInputStream(bytes) : new FileInputStream(file);
    }

    public byte[] getBytes() throws IOException {
        if (bytes != null) {
            // The stored array itself is returned, not a copy, so callers must not change it.
            return bytes;
        }
        InputStream in = openStream();
        try {
            // The buffer starts at the expected length, and at least 1024 bytes, so a file whose
            // length is known is read without regrowing the buffer.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(1024, contentLength));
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
