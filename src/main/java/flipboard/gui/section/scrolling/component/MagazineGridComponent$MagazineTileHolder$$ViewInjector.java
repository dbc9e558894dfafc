/*
 * Fills a magazine tile holder's four views from an inflated tile layout by resource id, and nulls
 * them again on reset. The tile adapter calls ButterKnife.inject(holder, convertView) once for
 * each newly inflated regular tile.
 */
package flipboard.gui.section.scrolling.component;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;

public class MagazineGridComponent$MagazineTileHolder$$ViewInjector implements ButterKnife.Injector<MagazineGridComponent$MagazineTileHolder> {
  /**
   * findRequiredView fails on a missing id, so the tile layout must contain all four ids.
   */
  public void inject(ButterKnife.Finder finder, MagazineGridComponent$MagazineTileHolder target, Object source) {
    target.imageView = (FLImageView) finder.findRequiredView(source, R.id.magazine_tile_image, "field 'imageView'");
    target.titleTextView = (TextView) finder.findRequiredView(source, R.id.magazine_tile_title, "field 'titleTextView'");
    target.icon = (ImageView) finder.findRequiredView(source, R.id.magazine_tile_private_icon, "field 'icon'");
    target.typeTextView = (TextView) finder.findRequiredView(source, R.id.magazine_tile_private_text, "field 'typeTextView'");
  }

  public void reset(MagazineGridComponent$MagazineTileHolder target) {
    target.imageView = null;
    target.titleTextView = null;
    target.icon = null;
    target.typeTextView = null;
  }
}
