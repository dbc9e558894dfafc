/*
 * A FrameLayout that holds one page. The pager calls setPageVisible on it; it stores the
 * visibility and offset in its public fields and passes them down to every FLViewIntf inside it.
 * Views inside read the offset when they need it through getPageOffset, which walks up to the
 * nearest ContainerView.
 */
package flipboard.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Holds one page of a paged view. It knows its page's offset from the current page, which the
 * views inside read (getPageOffset) to decide how urgent their work is.
 */
public class ContainerView extends FrameLayout implements FLViewIntf {

    public int pageOffset;
    /**
     * Starts out visible with offset 0, the state of the page on screen.
     */
    public boolean pageVisible = true;

    public ContainerView(Context context) {
        super(context);
    }

    @Override
    public void setPageVisible(boolean pageVisible, int pageOffset) {
        this.pageVisible = pageVisible;
        this.pageOffset = pageOffset;
        // The container's own fields are set first, so a child that calls getPageOffset while
        // handling this call already sees the new offset.
        setPageVisible(this, pageVisible, pageOffset);
    }

    /**
     * The offset of the page the view is on; a view in no ContainerView is on the page shown
     * (0).
     */
    public static int getPageOffset(View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof ContainerView) {
                // The nearest container wins, so a view inside a nested container gets the inner
                // container's offset.
                return ((ContainerView) parent).pageOffset;
            }
            parent = parent.getParent();
        }
        return 0;
    }

    /** Tells every FLViewIntf below the group, stopping at each one (it passes it on itself). */
    static void setPageVisible(ViewGroup group, boolean pageVisible, int pageOffset) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // An FLViewIntf is told and not descended into. Plain view groups are searched
            // further, so any FLViewIntf below is reached unless another one sits above it.
            if (child instanceof FLViewIntf) {
                ((FLViewIntf) child).setPageVisible(pageVisible, pageOffset);
            } else if (child instanceof ViewGroup) {
                setPageVisible((ViewGroup) child, pageVisible, pageOffset);
            }
        }
    }
}
