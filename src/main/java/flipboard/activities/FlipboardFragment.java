/*
 * Lets a fragment reach the action bar of the FlipboardActivity that hosts it.
 */
package flipboard.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import flipboard.gui.actionbar.FLActionBar;

/**
 * Base of the app's fragments (home tabs, settings, profile...). They live in a FlipboardActivity.
 */
public class FlipboardFragment extends Fragment {

    /**
     * The action bar this fragment's menu goes to: the hosting screen's, null while detached or
     * when the screen has none. Fragments with a bar of their own return that one.
     */
    public FLActionBar getActionBar() {
        FragmentActivity activity = getActivity();
        // getActivity is null while detached, and instanceof is false for null, so a detached
        // fragment or one hosted by any other activity gets null instead of a cast failure.
        return activity instanceof FlipboardActivity ? ((FlipboardActivity) activity).getFlActionBar() : null;
    }
}
