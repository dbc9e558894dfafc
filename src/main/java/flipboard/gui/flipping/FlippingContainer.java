/*
 * Wraps one page view, stretched to fill it, and carries flags the flip view reads about that
 * page.
 */
package flipboard.gui.flipping;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one page of a flip view. The flip view moves and turns the containers, so a page never
 * has to know it is being flipped.
 */
public class FlippingContainer extends FrameLayout {
    /** Cover pages are kept when the flip view drops old pages. */
    public boolean isCoverPage;
    /** The page covers the whole screen, under the bars. */
    public boolean fullBleed;

    public FlippingContainer(Context context, View child) {
        super(context);
        // The page fills the container both ways, so moving or turning the container carries the
        // whole page.
        addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getChild() {
        // The constructor always adds a child, so null comes only after it was removed.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Lays the page out again, after pages were inserted around it. */
    public void refresh() {
        View child = getChild();
        if (child != null) {
            child.requestLayout();
            child.invalidate();
        }
    }
}
