/*
 * Binds a magazine tile's image, title, private icon and private text to the holder's fields by id
 * within the tile view, and reset nulls them. MagazineAdapter.getView runs this once for each
 * newly inflated tile before storing the holder as its tag.
 */
package flipboard.gui;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;

public class FlipFragment$MagazineHolder$$ViewInjector implements ButterKnife.Injector<FlipFragment$MagazineHolder> {
  public void inject(ButterKnife.Finder finder, final FlipFragment$MagazineHolder target, Object source) {
    target.imageView = (FLImageView) finder.findRequiredView(source, R.id.magazine_tile_image, "field 'imageView'");
    target.title = (TextView) finder.findRequiredView(source, R.id.magazine_tile_title, "field 'title'");
    target.privateIcon = (ImageView) finder.findRequiredView(source, R.id.magazine_tile_private_icon, "field 'privateIcon'");
    target.privateText = (TextView) finder.findRequiredView(source, R.id.magazine_tile_private_text, "field 'privateText'");
  }

  public void reset(FlipFragment$MagazineHolder target) {
    target.imageView = null;
    target.title = null;
    target.privateIcon = null;
    target.privateText = null;
  }
}
