/*
 * Binds the text-only item's title, byline, excerpt, profile bar and action bar by resource id
 * into TextOnlyView's fields, and nulls all of them on reset.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;

public class TextOnlyView$$ViewInjector implements ButterKnife.Injector<TextOnlyView> {
    public void inject(ButterKnife.Finder finder, final flipboard.gui.section.scrolling.TextOnlyView target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when an id is missing, and each cast
        // fails if the layout holds another view class there; bindItem uses every field without
        // null checks.
        view = finder.findRequiredView(source, R.id.item_title, "field 'titleView'");
        target.titleView = (FLStaticTextView) view;
        view = finder.findRequiredView(source, R.id.item_subtitle, "field 'subtitleView'");
        target.subtitleView = (FLTextView) view;
        view = finder.findRequiredView(source, R.id.excerpt, "field 'excerptView'");
        target.excerptView = (FLStaticTextView) view;
        view = finder.findRequiredView(source, R.id.profile_bar, "field 'profileBar'");
        target.profileBar = (ItemProfileBar) view;
        view = finder.findRequiredView(source, R.id.item_action_bar, "field 'itemActionBar'");
        target.actionBar = (ItemActionBar) view;
    }

    public void reset(flipboard.gui.section.scrolling.TextOnlyView target) {
        target.titleView = null;
        target.subtitleView = null;
        target.excerptView = null;
        target.profileBar = null;
        target.actionBar = null;
    }
}
