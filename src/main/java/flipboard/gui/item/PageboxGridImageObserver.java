/*
 * Receives a map from image URL to recent picture. For each grid tile whose tagged item has an
 * image URL found in the map, it posts a PageboxGridImageTask to the main thread to show that
 * picture. Tiles with no item, no URL or no match are left as they are, and a failure only logs
 * the pagebox id.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.objs.FeedItem;
import flipboard.objs.RecentImage;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.util.LinkedHashMap;

/**
 * Hears the recent pictures of a grid pagebox's items, keyed by the item's image URL, and puts
 * each on its tile on the main thread.
 */
class PageboxGridImageObserver implements Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> {
    final PageboxGrid grid;

    PageboxGridImageObserver(PageboxGrid grid) {
        this.grid = grid;
    }

    @Override
    public void notifySuccess(LinkedHashMap<String, RecentImage> images) {
        for (View tile : grid.tiles) {
            FeedItem item = (FeedItem) tile.getTag();
            // Both null checks keep a tile with no item or no URL from being looked up; such a
            // tile simply gets no picture.
            RecentImage image = item == null || item.imageUrl == null ? null : images.get(item.imageUrl);
            if (image != null) {
                FlipboardManager.instance.runOnMainThread(new PageboxGridImageTask(this, tile, image));
            }
        }
    }

    @Override
    public void notifyFailure(String message) {
        // The pagebox itself may be null, so its id is read with a guard and logged as null in
        // that case.
        Log.main.info("No pictures for pagebox %s: %s", grid.pagebox == null ? null : grid.pagebox.id, message);
    }
}
