/*
 * Keeps the send button in step with the comment text. After each edit, sending is enabled only
 * for non-empty text that, on character-limited services, fits within 140 characters, and the
 * counter and its color are updated.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import flipboard.app.R;
import flipboard.util.AndroidUtil;

class SocialCardFragment$3 implements TextWatcher {

    final SocialCardFragment fragment;

    SocialCardFragment$3(SocialCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean enableSend = true;
        // Character-limited services show the remaining count and block sending past the limit.
        if (this.fragment.characterLimited) {
            AndroidUtil.setVisibility(this.fragment.charCounter, View.VISIBLE);
            // Example: 150 characters gives -10, so the counter shows -10 in the over color and
            // sending is disabled. Exactly 140 characters gives 0, which still passes.
            int remaining = 140 - this.fragment.commentField.getText().length();
            this.fragment.charCounter.setText(String.valueOf(remaining));
            enableSend = remaining >= 0;
            this.fragment.charCounter.setTextColor(remaining >= 0 ? this.fragment.getResources().getColor(R.color.char_counter_ok) : this.fragment.getResources().getColor(R.color.char_counter_over));
        }
        if (!enableSend || this.fragment.commentField.getText().length() <= 0) {
            enableSend = false;
        }
        this.fragment.sendButton.setEnabled(enableSend);
        // Visibility is set on every edit, so the button appears after the first change even while
        // disabled.
        this.fragment.sendButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
