/*
 * Binds the carousel cell's image, title, description and follow label by resource id into
 * MagazineCarouselListItem's fields, and nulls all of them on reset.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;

public class MagazineCarouselListItem$$ViewInjector implements ButterKnife.Injector<MagazineCarouselListItem> {
    public void inject(ButterKnife.Finder finder, final flipboard.gui.section.scrolling.MagazineCarouselListItem target, Object source) {
        View view;
        // findRequiredView fails, naming the field, when an id is missing, and each cast fails
        // when the layout declares a different view class; setItem and the measure and layout
        // passes use these fields without null checks.
        view = finder.findRequiredView(source, R.id.magazine_carousel_item_image, "field 'imageView'");
        target.imageView = (FLImageView) view;
        view = finder.findRequiredView(source, R.id.magazine_carousel_item_title, "field 'titleView'");
        target.titleView = (FLStaticTextView) view;
        view = finder.findRequiredView(source, R.id.magazine_carousel_item_description, "field 'subtitleView'");
        target.subtitleView = (FLStaticTextView) view;
        view = finder.findRequiredView(source, R.id.magazine_carousel_item_follow, "field 'followView'");
        target.followView = (FLLabelTextView) view;
    }

    /**
     * After this the cell must be injected again before it is measured, laid out or bound.
     */
    public void reset(flipboard.gui.section.scrolling.MagazineCarouselListItem target) {
        target.imageView = null;
        target.titleView = null;
        target.subtitleView = null;
        target.followView = null;
    }
}
