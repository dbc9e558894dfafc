/*
 * Single-method contract that containers such as FLRelativeLayout call to pass page visibility
 * down to their views.
 */
package flipboard.gui;

/**
 * A view that cares whether its page is on screen: pageOffset is the page's distance from the
 * current page (0 on it, negative before it), Integer.MIN_VALUE when its window is hidden.
 * Images use it to order and pause their downloads.
 */
public interface FLViewIntf {
    void setPageVisible(boolean pageVisible, int pageOffset);
}
