/*
 * RelativeLayout that holds no state of its own for page visibility. Every setPageVisible call
 * goes to ContainerView's static helper, with this layout passed as the container.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that passes its page's visibility on to the children that care (FLViewIntf).
 */
public class FLRelativeLayout extends RelativeLayout implements FLViewIntf {

    public FLRelativeLayout(Context context) {
        super(context);
    }

    public FLRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPageVisible(boolean pageVisible, int pageOffset) {
        // pageVisible and pageOffset are handed over unchanged.
        ContainerView.setPageVisible(this, pageVisible, pageOffset);
    }
}
