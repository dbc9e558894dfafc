/*
 * Click listener that asks the input method manager to show the soft keyboard for the fragment's
 * commentField, whichever view was clicked.
 */
package flipboard.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A tap on the comment box brings the keyboard up even when the box already has focus, since the
 * focus listener then gets no new event.
 */
class SocialCardFragment$1 implements View.OnClickListener {
    final SocialCardFragment fragment;

    SocialCardFragment$1(SocialCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system may
        // decline it.
        imm.showSoftInput(fragment.commentField, InputMethodManager.SHOW_IMPLICIT);
    }
}
