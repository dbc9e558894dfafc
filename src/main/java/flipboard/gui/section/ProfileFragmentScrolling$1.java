/*
 * Rebuilds the profile content: it inflates a fresh view through createView and swaps it in as the
 * container's only child.
 */
package flipboard.gui.section;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

class ProfileFragmentScrolling$1 implements Runnable {
    final ProfileFragmentScrolling scrolling;

    ProfileFragmentScrolling$1(ProfileFragmentScrolling scrolling) {
        this.scrolling = scrolling;
    }

    @Override
    public void run() {
        FragmentActivity activity = this.scrolling.getActivity();
        // A fragment without an activity has no context to inflate with, so the rebuild is
        // skipped.
        if (activity != null) {
            View view = this.scrolling.createView(LayoutInflater.from(activity), scrolling.container);
            // Old children are removed after the new view is built so the container ends with
            // exactly one content view.
            scrolling.container.removeAllViews();
            scrolling.container.addView(view);
        }
    }
}
