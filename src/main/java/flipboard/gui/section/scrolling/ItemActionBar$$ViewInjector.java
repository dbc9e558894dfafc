/*
 * Wires an inflated ItemActionBar to its child views. Each of the five ids must be found, and its
 * view is cast to the field's widget type and stored on the bar. Each view then gets a click
 * listener that holds the bar. reset clears the same five fields.
 */
package flipboard.gui.section.scrolling;

import butterknife.ButterKnife;
import android.view.View;

import butterknife.ButterKnife.Finder;

import flipboard.app.R;
import flipboard.gui.FLCameleonImageView;
import flipboard.gui.FLTextView;

public class ItemActionBar$$ViewInjector implements ButterKnife.Injector<ItemActionBar> {
    public void inject(Finder finder, final ItemActionBar target, Object source) {
        View view;
        // The string names the field and handler and serves only to describe the lookup if the
        // required view is missing.
        view = finder.findRequiredView(source, R.id.flip_button, "field 'flipButton' and method 'onFlipButtonClick'");
        target.flipButton = (FLCameleonImageView)view;
        view.setOnClickListener(new ItemActionBar$$ViewInjector$1(target));
        view = finder.findRequiredView(source, R.id.social_like_button, "field 'likeButton' and method 'onSocialLikeClick'");
        target.likeButton = (FLCameleonImageView)view;
        view.setOnClickListener(new ItemActionBar$$ViewInjector$2(target));
        view = finder.findRequiredView(source, R.id.social_comment_button, "field 'commentButton' and method 'onSocialCommentClick'");
        target.commentButton = (FLCameleonImageView)view;
        view.setOnClickListener(new ItemActionBar$$ViewInjector$3(target));
        view = finder.findRequiredView(source, R.id.detail_tag_button, "field 'relatedTopic' and method 'onTopicTagClick'");
        target.relatedTopic = (FLTextView)view;
        view.setOnClickListener(new ItemActionBar$$ViewInjector$4(target));
        // The activity line reuses the comment action: listeners $3 and $5 both call openComments.
        view = finder.findRequiredView(source, R.id.activity_text_view, "field 'activityText' and method 'onSocialCommentClick'");
        target.activityText = (FLTextView)view;
        view.setOnClickListener(new ItemActionBar$$ViewInjector$5(target));
    }

    /**
     * Only the field references are cleared; the listeners set by inject stay on the views.
     */
    public void reset(ItemActionBar arg) {
        arg.flipButton = null;
        arg.likeButton = null;
        arg.commentButton = null;
        arg.relatedTopic = null;
        arg.activityText = null;
    }
}
