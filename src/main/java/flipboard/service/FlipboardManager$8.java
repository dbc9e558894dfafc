/*
 * Listens for locale changes: it drops the guide language and locale learned from the server and
 * forces a new fetch of the two localized watched files.
 */
package flipboard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The device language changed: the localized files are fetched again, and the content guide
 * language learned from the server no longer holds.
 */
class FlipboardManager$8 extends BroadcastReceiver {
    final FlipboardManager manager;

    FlipboardManager$8(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.manager.contentGuideLanguage = null;
        this.manager.contentGuideLocale = null;
        // The map stays locked while it is read, so it cannot change under the loop. reload only
        // marks the file and starts a background fetch, so holding the lock here is brief.
        synchronized (this.manager.remoteWatchedFiles) {
            for (String path : new String[] {"dynamicStrings.json", "contentGuide.json"}) {
                RemoteWatchedFile file = this.manager.remoteWatchedFiles.get(path);
                // A path that is not being watched has no entry and is skipped.
                if (file != null) {
                    file.reload();
                }
            }
        }
    }
}
