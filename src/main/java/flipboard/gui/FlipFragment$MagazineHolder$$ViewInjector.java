package flipboard.gui;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Binds the four views of one grid cell. All are required, so a cell layout lacking one fails at
 * inject.
 */
public class FlipFragment$MagazineHolder$$ViewInjector implements ButterKnife.Injector<FlipFragment$MagazineHolder> {
  public void inject(ButterKnife.Finder finder, final FlipFragment$MagazineHolder target, Object source) {
    target.imageView = (FLImageView) finder.findRequiredView(source, 2131362423, "field 'imageView'");
    target.title = (TextView) finder.findRequiredView(source, 2131362424, "field 'title'");
    target.privateIcon = (ImageView) finder.findRequiredView(source, 2131362425, "field 'privateIcon'");
    target.privateText = (TextView) finder.findRequiredView(source, 2131362426, "field 'privateText'");
  }

  /**
   * Must clear exactly the fields that inject sets.
   */
  public void reset(FlipFragment$MagazineHolder target) {
    target.imageView = null;
    target.title = null;
    target.privateIcon = null;
    target.privateText = null;
  }
}
