/*
 * Holds the views of one regular magazine tile together with the grid component that owns it. It
 * is stored as the tile's view tag, so a reused tile skips the view lookups.
 */
package flipboard.gui.section.scrolling.component;

import android.widget.ImageView;
import android.widget.TextView;

import flipboard.gui.FLImageView;

public class MagazineGridComponent$MagazineTileHolder {
  protected FLImageView imageView;

  protected TextView titleTextView;

  protected ImageView icon;

  protected TextView typeTextView;
  final MagazineGridComponent component;

  protected MagazineGridComponent$MagazineTileHolder(final MagazineGridComponent component) {
    this.component = component;
  }
}
