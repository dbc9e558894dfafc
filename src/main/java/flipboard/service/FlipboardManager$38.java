/*
 * Result observer for a mark-as-read request covering a batch of feed items. On success it removes
 * those items from manager.pendingReadItems and clears markReadPending. If any items still remain,
 * it calls markItemRead again with a null item to send them. On failure it logs, clears the flag
 * and leaves the items pending.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.objs.FeedItem;

import java.util.Collection;
import java.util.Iterator;

class FlipboardManager$38 implements Flap$JSONResultObserver {
	FlipboardManager$38(FlipboardManager manager, Collection items, Section section) {
		this.manager = manager;
		this.items = items;
		this.section = section;
	}

	@Override
	public final void onSuccess(FLObject result) {
		Iterator iterator = this.items.iterator();

		while(iterator.hasNext()) {
			FeedItem item = (FeedItem)iterator.next();
			this.manager.pendingReadItems.remove(item.id);
		}

		// Cleared before the follow-up call so that markItemRead is not blocked by this request's
		// flag.
		this.manager.markReadPending.set(false);
		if (this.manager.pendingReadItems.size() > 0) {
			this.manager.markItemRead(this.section, (FeedItem)null);
		}

	}

	@Override
	public final void onFailure(String message) {
		FlipboardManager.serviceLog.warning("failed to mark %d items as read", new Object[]{this.items.size()});
		this.manager.markReadPending.set(false);
	}

	final Collection items;
	final Section section;
	final FlipboardManager manager;
}
