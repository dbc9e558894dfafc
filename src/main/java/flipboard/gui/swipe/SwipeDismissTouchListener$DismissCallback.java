/*
 * Called with the view once a swipe carried it past the dismiss threshold.
 */
package flipboard.gui.swipe;

import android.view.View;

/**
 * Told when a view was swiped away.
 */
public interface SwipeDismissTouchListener$DismissCallback {
    void onDismiss(View dismissedView);
}
