/*
 * A ListView that carries a position-to-height table; other code fills and reads it, and the view
 * itself only holds it.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.widget.ListView;

/**
 * A list that is told the height of its rows before they are laid out: the adapter measures each
 * row once, keyed by position, so scroll distances can be known for rows never shown.
 */
public class SmartScrollingListView extends ListView {
    /**
     * SparseIntArray.get returns 0 for a position never stored, so an unmeasured row reads as zero
     * height unless the caller passes a default.
     */
    public final SparseIntArray itemHeights = new SparseIntArray();

    public SmartScrollingListView(Context context) {
        super(context);
    }

    public SmartScrollingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
