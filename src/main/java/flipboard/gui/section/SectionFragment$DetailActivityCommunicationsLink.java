/*
 * Listens on the Otto event bus for snapshot requests and draws the page holding a given item into
 * the static bitmap DetailActivity.snapshot. Only messages whose section id matches this
 * fragment's section are handled. If the fragment has no flip views, or no view exists at the
 * item's page, the snapshot is cleared to null instead.
 */
package flipboard.gui.section;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.squareup.otto.Subscribe;

import flipboard.activities.DetailActivity;
import flipboard.gui.flipping.FlipTransitionViews;

class SectionFragment$DetailActivityCommunicationsLink {
    final SectionFragment sectionFragment;

    SectionFragment$DetailActivityCommunicationsLink(SectionFragment sectionFragment) {
        this.sectionFragment = sectionFragment;
    }

    @Subscribe
    public void onUpdateSnapshot(SectionFragment$DetailAcititySnapshotMessage message) {
        if (message.sectionId != null && message.sectionId.equals(this.sectionFragment.section.getSectionId())) {
            String itemId = message.itemId;
            FlipTransitionViews flipTransitionViews = sectionFragment.flipViews;
            if (flipTransitionViews != null) {
                int itemPageIndex = sectionFragment.indexOfItem(itemId);
                if (DetailActivity.snapshot == null) {
                    // The bitmap is created once at the flip views' current size in RGB_565 and
                    // then reused as is on later calls; each call draws over its old contents.
                    DetailActivity.snapshot = Bitmap.createBitmap(flipTransitionViews.getWidth(), flipTransitionViews.getHeight(), Bitmap.Config.RGB_565);
                }
                Canvas canvas = new Canvas(DetailActivity.snapshot);
                // indexOfItem maps the item id to a page index, so the view drawn is the whole
                // page that contains the item.
                View view = flipTransitionViews.getViewAt(itemPageIndex);
                if (view != null) {
                    view.draw(canvas);
                    return;
                }
                DetailActivity.snapshot = null;
                return;
            }
            DetailActivity.snapshot = null;
        }
    }
}
