/*
 * Binds the inline image view's six children by id. Each lookup is required, and its result is
 * cast to the field's type and stored. No click listeners are attached here. reset nulls the same
 * six fields.
 */
package flipboard.gui.section.scrolling;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;

public class ItemInlineImageView$$ViewInjector implements ButterKnife.Injector<ItemInlineImageView> {
    public void inject(Finder finder, ItemInlineImageView target, Object source) {
        target.titleView = (FLStaticTextView)finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
        target.subtitleView = (FLStaticTextView)finder.findRequiredView(source, R.id.subtitle_view, "field 'subtitleView'");
        target.excerptView = (FLStaticTextView)finder.findRequiredView(source, R.id.excerpt_view, "field 'excerptView'");
        target.profileBar = (ItemProfileBar)finder.findRequiredView(source, R.id.item_detail_profile_view, "field 'profileBar'");
        target.imageView = (FLImageView)finder.findRequiredView(source, R.id.main_image_view, "field 'imageView'");
        // The action bar stored here is the one that ItemInlineImageView.bindItem later binds with
        // the section and item.
        target.actionBar = (ItemActionBar)finder.findRequiredView(source, R.id.item_action_bar, "field 'itemActionBar'");
    }

    /**
     * Only the view references are dropped; the target's bound item is left in place.
     */
    public void reset(ItemInlineImageView arg) {
        arg.titleView = null;
        arg.subtitleView = null;
        arg.excerptView = null;
        arg.profileBar = null;
        arg.imageView = null;
        arg.actionBar = null;
    }
}
