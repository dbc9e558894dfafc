/*
 * Binds the section link card's image, name, author, description, follow button, action bar,
 * attribution header and content container by resource id into SectionLinkItemView's fields, and
 * clears all of them on reset.
 */
package flipboard.gui.section.scrolling;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.FollowButton;
import flipboard.gui.section.AttributionServiceInfo;

public class SectionLinkItemView$$ViewInjector implements ButterKnife.Injector<SectionLinkItemView> {
    public void inject(ButterKnife.Finder finder, final flipboard.gui.section.scrolling.SectionLinkItemView target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when an id is missing, and each
        // cast fails if the layout puts a different view class under that id.
        view = finder.findRequiredView(source, R.id.item_image, "field 'image'");
        target.image = (FLImageView) view;
        view = finder.findRequiredView(source, R.id.item_name, "field 'name'");
        target.name = (FLTextView) view;
        view = finder.findRequiredView(source, R.id.item_author, "field 'author'");
        target.author = (FLTextView) view;
        view = finder.findRequiredView(source, R.id.item_description, "field 'description'");
        target.description = (FLTextView) view;
        view = finder.findRequiredView(source, R.id.follow_button, "field 'followButton'");
        target.followButton = (FollowButton) view;
        // The quoted text only labels the failure message; the view is stored in actionBar.
        view = finder.findRequiredView(source, R.id.item_action_bar, "field 'itemActionBar'");
        target.actionBar = (ItemActionBar) view;
        view = finder.findRequiredView(source, R.id.attribution_service, "field 'attributionService'");
        target.attributionService = (AttributionServiceInfo) view;
        view = finder.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
        target.contentContainer = (FrameLayout) view;
    }

    /**
     * Leaves the card unusable for bindItem and setIsFullBleed until it is injected again.
     */
    public void reset(flipboard.gui.section.scrolling.SectionLinkItemView target) {
        target.image = null;
        target.name = null;
        target.author = null;
        target.description = null;
        target.followButton = null;
        target.actionBar = null;
        target.attributionService = null;
        target.contentContainer = null;
    }
}
