/*
 * Runnable that sets one grid tile's image from a RecentImage, picking the version that fits the
 * tile's measured width.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.objs.RecentImage;

class PageboxGridImageTask implements Runnable {
    final RecentImage image;
    final View view;
    final PageboxGridImageObserver outer;

    PageboxGridImageTask(PageboxGridImageObserver outer, View view, RecentImage image) {
        this.outer = outer;
        this.view = view;
        this.image = image;
    }

    @Override
    public void run() {
        FLImageView imageView = (FLImageView) view.findViewById(R.id.pagebox_grid_item_image);
        // If the tile has not been measured yet, the width passed here is 0.
        imageView.setImage(image.getImageForWidth(view.getMeasuredWidth()));
    }
}
