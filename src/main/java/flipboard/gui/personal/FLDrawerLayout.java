/*
 * Wraps DrawerLayout with the three standard view constructors, so it can be built in code or
 * inflated from layout XML. It adds a static helper that reports whether either side drawer is
 * open.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * The drawer layout of the section screens, with the open check that pages use to know whether
 * the side drawer covers them.
 */
public class FLDrawerLayout extends DrawerLayout {

    public FLDrawerLayout(Context context) {
        super(context);
    }

    public FLDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True when a drawer on either side is open; a screen without a drawer layout has none open.
     */
    public static boolean isOpen(DrawerLayout drawerLayout) {
        // Gravity.LEFT and Gravity.RIGHT are absolute edges, so a drawer on either physical side
        // is found regardless of layout direction.
        return drawerLayout != null
                && (drawerLayout.isDrawerOpen(Gravity.LEFT) || drawerLayout.isDrawerOpen(Gravity.RIGHT));
    }
}
