/*
 * Touch listener that dismisses and clears the fragment's open tooltip on any touch, then returns
 * false so the touch still goes on to the view's normal handling.
 */
package flipboard.gui.section;

import android.view.MotionEvent;
import android.view.View;

class SectionFragment$10 implements View.OnTouchListener {
    final SectionFragment fragment;

    SectionFragment$10(SectionFragment sectionFragment) {
        fragment = sectionFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (fragment.tooltip != null) {
            fragment.tooltip.dismiss();
            fragment.tooltip = null;
        }
        return false;
    }
}
