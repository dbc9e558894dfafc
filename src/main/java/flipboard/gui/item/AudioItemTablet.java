/*
 * Adds nothing to ItemViewBase; the shared setItem fills in the title, text, source and picture.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An audio item on a tablet page: its artwork, title and source; tapping it opens it to play.
 */
public class AudioItemTablet extends ItemViewBase {
    public AudioItemTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
