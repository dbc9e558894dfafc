/*
 * When the search bar's keyboard closes with no text beyond whitespace, returns the cloud to the
 * selected topics and restores the done and count views in place of the cancel view.
 */
package flipboard.activities;

import android.view.View;

import flipboard.gui.FLEditText$OnKeyBoardCloseListener;
import flipboard.gui.FLTextView;

class CategoryPickerFragment$3 implements FLEditText$OnKeyBoardCloseListener {
    final CategoryPickerFragment fragment;
    final FLTextView emptyHint;
    final FLTextView selectedHint;
    final FLTextView countHint;

    CategoryPickerFragment$3(CategoryPickerFragment fragment, FLTextView emptyHint, FLTextView selectedHint, FLTextView countHint) {
        this.fragment = fragment;
        this.emptyHint = emptyHint;
        this.selectedHint = selectedHint;
        this.countHint = countHint;
    }

    @Override // flipboard.gui.FLEditText$OnKeyBoardCloseListener
    public final void onKeyBoardClose() {
        // Trimming means a query of only spaces counts as empty here, unlike the untrimmed checks
        // in the touch listeners.
        if (fragment.searchBar.getText().toString().trim().length() == 0) {
            fragment.cloud.resetTopics(fragment.cloud.getSelectedTopics());
            emptyHint.setVisibility(View.GONE);
            selectedHint.setVisibility(View.VISIBLE);
            countHint.setVisibility(View.VISIBLE);
        }
    }
}
