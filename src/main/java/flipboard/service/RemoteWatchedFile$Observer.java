/*
 * Callback interface for RemoteWatchedFile.
 */
package flipboard.service;

import java.io.IOException;

/**
 * Hears a RemoteWatchedFile. onLoaded gets the whole file: first the local copy (updated is
 * false), then each newer copy from the server (updated is true). An observer that can't parse
 * the data throws, and a copy from the server that fails so is not kept.
 */
public interface RemoteWatchedFile$Observer {

    void onLoaded(String path, byte[] data, boolean updated) throws IOException;

    /**
     * message is the file's path, a colon and the error text. Failures of a server fetch are
     * reported from the background fetch thread.
     */
    void onFailed(String message);

    /** The server is down for maintenance; message is its notice. */
    void onMaintenance(String message);
}
