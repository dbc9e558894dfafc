/*
 * Wires an ItemProfileBar to its child views. inject looks up each required view by id in source,
 * casts it into the target's fields, and attaches click listeners that call the bar's handler
 * methods; reset clears the view fields again. The like, comment and share views are each looked
 * up twice: once to attach a listener, and once to build the socialButtons list.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.AttributionButtonWithText;

/**
 * Binds the views and click listeners of {@link ItemProfileBar}.
 */
public class ItemProfileBar$$ViewInjector implements ButterKnife.Injector<ItemProfileBar> {
  public void inject(ButterKnife.Finder finder, final ItemProfileBar target, Object source) {
    target.title = (FLStaticTextView) finder.findRequiredView(source, R.id.scrolling_comment_account_name, "field 'title'");
    target.timeSpan = (FLLabelTextView) finder.findRequiredView(source, R.id.scrolling_comment_time, "field 'timeSpan'");
    target.statusBody = (FLTextView) finder.findRequiredView(source, R.id.scrolling_comment_account_status, "field 'statusBody'");
    View view;
    // This single lookup serves both the avatar field and the onAvatarClick listener, which is why
    // its description names the field and the method.
    view = finder.findRequiredView(source, R.id.scrolling_comment_account_icon, "field 'avatar' and method 'onAvatarClick'");
    target.avatar = (FLImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public final void onClick(
            View clickedView
        ) {
          target.onAvatarClick();
        }
      });
    target.serviceIcon = (FLImageView) finder.findRequiredView(source, R.id.scrolling_comment_service_icon, "field 'serviceIcon'");
    view = finder.findRequiredView(source, R.id.social_like, "method 'onSocialLikeClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public final void onClick(
            View clickedView
        ) {
          // The cast lets onSocialLikeClick read the clicked button's tag. It holds because this
          // listener is only ever attached to the social_like view, which the list below also
          // casts to AttributionButtonWithText.
          target.onSocialLikeClick((AttributionButtonWithText) clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.social_comment, "method 'onSocialCommentClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public final void onClick(
            View clickedView
        ) {
          target.onSocialCommentClick();
        }
      });
    view = finder.findRequiredView(source, R.id.social_share, "method 'onSocialShareClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public final void onClick(
            View clickedView
        ) {
          target.onSocialShareClick();
        }
      });
    // The order is like, comment, share. ItemProfileBar.onFinishInflate takes index 0 as the like
    // button, 1 as comment and 2 as share, so reordering these entries would swap the buttons'
    // roles.
    target.socialButtons = ButterKnife.Finder.listOf(new AttributionButtonWithText[]{
      (AttributionButtonWithText) finder.findRequiredView(source, R.id.social_like, "socialButtons"),
      (AttributionButtonWithText) finder.findRequiredView(source, R.id.social_comment, "socialButtons"),
      (AttributionButtonWithText) finder.findRequiredView(source, R.id.social_share, "socialButtons")
    });
  }

  /**
   * Only the view fields are nulled. The click listeners attached in inject stay on the views, and
   * the bar's own likeButton, commentButton and shareButton references are not touched.
   */
  public void reset(ItemProfileBar target) {
    target.title = null;
    target.timeSpan = null;
    target.statusBody = null;
    target.avatar = null;
    target.serviceIcon = null;
    target.socialButtons = null;
  }
}
