/*
 * Focus listener that answers each focus change on the comment box with a keyboard show or hide,
 * so the keyboard's visibility follows the focus.
 */
package flipboard.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the keyboard while the comment box has focus and hides it when the focus leaves.
 */
class SocialCardFragment$2 implements View.OnFocusChangeListener {
    final SocialCardFragment fragment;

    SocialCardFragment$2(SocialCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding is keyed by the view's window token, and flag 0 hides the keyboard whether it
            // was shown implicitly or explicitly.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
