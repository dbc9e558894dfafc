/*
 * Binds the five child views of a VideoView layout into its package-private fields by resource id,
 * and nulls them again on reset. ButterKnife calls inject when VideoView.onFinishInflate runs
 * ButterKnife.inject(this), so the fields are filled only after the layout has been inflated.
 */
package flipboard.gui.section.scrolling;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;

public class VideoView$$ViewInjector implements ButterKnife.Injector<VideoView> {
  /**
   * Each lookup goes through findRequiredView, so a layout missing any of these ids fails here,
   * naming the quoted field, instead of leaving that field null.
   */
  public void inject(ButterKnife.Finder finder, VideoView target, Object source) {
    target.titleView = (FLStaticTextView) finder.findRequiredView(source, R.id.video_title, "field 'titleView'");
    target.subtitleView = (FLTextView) finder.findRequiredView(source, R.id.video_subtitle, "field 'subtitleView'");
    target.imageView = (FLImageView) finder.findRequiredView(source, R.id.video_image, "field 'imageView'");
    target.profileBar = (ItemProfileBar) finder.findRequiredView(source, R.id.video_profile_bar, "field 'profileBar'");
    target.itemActionBar = (ItemActionBar) finder.findRequiredView(source, R.id.video_action_bar, "field 'itemActionBar'");
  }

  /**
   * Drops the references to all five views set by inject.
   */
  public void reset(VideoView target) {
    target.titleView = null;
    target.subtitleView = null;
    target.imageView = null;
    target.profileBar = null;
    target.itemActionBar = null;
  }
}
