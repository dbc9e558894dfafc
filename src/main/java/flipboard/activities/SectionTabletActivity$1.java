/*
 * Result callback for flagging one item: success is ignored, and a failure is logged with the
 * item's id and the server's message.
 */
package flipboard.activities;

import flipboard.json.FLObject;
import flipboard.objs.FeedItem;
import flipboard.service.Flap$JSONResultObserver;

/**
 * Logs when the server could not take a flag.
 */
class SectionTabletActivity$1 implements Flap$JSONResultObserver {
    final FeedItem item;

    SectionTabletActivity$1(FeedItem item) {
        this.item = item;
    }

    @Override
    public void onSuccess(FLObject result) {
    }

    @Override
    public void onFailure(String message) {
        FlipboardActivity.log.warning("failed to flag %s: %s", item.id, message);
    }
}
