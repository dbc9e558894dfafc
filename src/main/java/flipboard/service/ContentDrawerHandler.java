/*
 * Watches the remote file contentGuide.json from the moment it is built and, whenever a copy
 * loads, parses it and replaces the manager's contentDrawerItems with its items. Bad copies raise
 * IOException so the watcher treats them as failed loads; failures and maintenance notices are
 * only logged.
 */
package flipboard.service;

import android.content.Context;

import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.SectionListResult;
import flipboard.util.Log;

import java.io.IOException;

/**
 * Keeps the content guide (the sections to discover, by category) that the content drawer shows:
 * contentGuide.json, in the user's content guide language, parsed into the manager's
 * contentDrawerItems each time a new copy arrives.
 */
public class ContentDrawerHandler implements RemoteWatchedFile$Observer {

    public static final Log log = Log.getLog("contentdrawer");
    final Context context;

    public ContentDrawerHandler(Context context) {
        this.context = context;
        FlipboardManager.instance.watchRemoteFile("contentGuide.json", this);
    }

    @Override
    public void onLoaded(String path, byte[] data, boolean updated) throws IOException {
        SectionListResult guide;
        // Parser errors are rethrown as IOException so the watcher sees a failed load rather than
        // a crash.
        try {
            guide = JsonSerializationWrapper.fromJson(new String(data, "UTF-8"), SectionListResult.class);
        } catch (RuntimeException e) {
            throw new IOException("bad content guide: " + e.getMessage());
        }
        if (guide == null) {
            throw new IOException("empty content guide");
        }
        // Reached only after both checks, so a bad or empty copy leaves the guide shown before in
        // place.
        FlipboardManager.instance.contentDrawerItems = guide.getItems();
        log.info("content guide: %d entries", FlipboardManager.instance.contentDrawerItems.size());
    }

    @Override
    public void onFailed(String message) {
        log.warning("content guide failed: %s", message);
    }

    @Override
    public void onMaintenance(String message) {
        log.warning("content guide, maintenance: %s", message);
    }
}
