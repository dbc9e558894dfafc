/*
 * Network observer registered by DownloadManager.start. Every network change calls wake, and the
 * woken download threads check again which queued downloads may start; the two flags are not read.
 */
package flipboard.io;

import flipboard.util.Observer;

/**
 * Wakes the download threads when the network changes: paused downloads may go now.
 */
class DownloadManager$1 implements Observer<NetworkManager, Boolean, Boolean> {
    final DownloadManager manager;

    DownloadManager$1(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(NetworkManager networkManager, Boolean usable, Boolean wifi) {
        manager.wake();
    }
}
