/*
 * Holds one tile's views so recycled grid cells need no lookups.
 */
package flipboard.gui;

import android.widget.ImageView;
import android.widget.TextView;

public class FlipFragment$MagazineHolder {
    FLImageView imageView;
    TextView title;
    ImageView privateIcon;
    TextView privateText;
}
