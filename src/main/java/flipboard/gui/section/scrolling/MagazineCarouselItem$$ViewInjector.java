/*
 * Binds the carousel's horizontal list and title label from the inflated layout into
 * MagazineCarouselItem's fields, and clears both again on reset.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;

import it.sephiroth.android.library.widget.HListView;

public class MagazineCarouselItem$$ViewInjector implements ButterKnife.Injector<MagazineCarouselItem> {
    public void inject(ButterKnife.Finder finder, final flipboard.gui.section.scrolling.MagazineCarouselItem target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, and each
        // cast fails if the layout uses a different view class under that id.
        view = finder.findRequiredView(source, R.id.carousel_items_list_view, "field 'listView'");
        target.listView = (HListView) view;
        view = finder.findRequiredView(source, R.id.magazine_carousel_title, "field 'titleView'");
        target.titleView = (FLLabelTextView) view;
    }

    /**
     * After this both fields are null, so the views must be bound again before bindItem or onDraw
     * touch them.
     */
    public void reset(flipboard.gui.section.scrolling.MagazineCarouselItem target) {
        target.listView = null;
        target.titleView = null;
    }
}
