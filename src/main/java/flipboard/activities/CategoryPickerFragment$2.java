/*
 * Handles touches on the topic cloud: a press hides the keyboard. If the search bar is empty and
 * the cloud is showing its cancel view, it also leaves search mode by restoring the selected
 * topics and the done and count views.
 */
package flipboard.activities;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import flipboard.gui.FLTextView;

class CategoryPickerFragment$2 implements View.OnTouchListener {
    final CategoryPickerFragment fragment;
    final FLTextView emptyHint;
    final FLTextView selectedHint;
    final FLTextView countHint;

    CategoryPickerFragment$2(CategoryPickerFragment fragment, FLTextView emptyHint, FLTextView selectedHint, FLTextView countHint) {
        this.fragment = fragment;
        this.emptyHint = emptyHint;
        this.selectedHint = selectedHint;
        this.countHint = countHint;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Acts only on ACTION_DOWN while attached. Every path returns false, so the cloud
        // still receives the touch.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN || fragment.getActivity() == null) {
            return false;
        }
        ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(fragment.searchBar.getWindowToken(), 0);
        // Only an empty search bar can end search mode here; typed text keeps the results shown.
        if (fragment.searchBar.getText().length() == 0) {
            // A visible cancel view marks search mode; with no cancel view set, this is false.
            boolean inSearchMode = fragment.cloud.cancelView == null ? false : fragment.cloud.cancelView.getVisibility() == View.VISIBLE;
            if (inSearchMode) {
                // Rebuilds the cloud from the current selection, dropping any search results.
                fragment.cloud.resetTopics(fragment.cloud.getSelectedTopics());
                emptyHint.setVisibility(View.GONE);
                selectedHint.setVisibility(View.VISIBLE);
                countHint.setVisibility(View.VISIBLE);
                return false;
            }
            return false;
        }
        return false;
    }
}
