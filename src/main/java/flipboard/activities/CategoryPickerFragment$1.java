/*
 * Handles touches on the search bar: while the bar is empty, every touch event empties the topic
 * cloud and swaps the done button and count view for the cancel view, labelled with the cancel
 * text. The event then goes to the search bar's own touch handling.
 */
package flipboard.activities;

import android.view.MotionEvent;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLTextView;

class CategoryPickerFragment$1 implements View.OnTouchListener {
    final CategoryPickerFragment fragment;
    final FLTextView emptyHint;
    final FLTextView selectedHint;
    final FLTextView countHint;

    CategoryPickerFragment$1(CategoryPickerFragment fragment, FLTextView emptyHint, FLTextView selectedHint, FLTextView countHint) {
        this.fragment = fragment;
        this.emptyHint = emptyHint;
        this.selectedHint = selectedHint;
        this.countHint = countHint;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (fragment.searchBar.getText().length() == 0) {
            fragment.cloud.items.clear();
            emptyHint.setVisibility(View.VISIBLE);
            emptyHint.setText(fragment.getResources().getString(
                    R.string.cancel_button));
            selectedHint.setVisibility(View.GONE);
            countHint.setVisibility(View.GONE);
        }
        // The search bar's own result decides whether the event is consumed.
        return fragment.searchBar.onTouch(view, motionEvent);
    }
}
