/*
 * Re-evaluates the save button after each change to the description text.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the description field: a magazine can be saved only with a title that is not blank.
 */
class CreateMagazineFragment$4 implements TextWatcher {
    final CreateMagazineFragment fragment;

    CreateMagazineFragment$4(CreateMagazineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The check reads the title field, not the watched one, so editing the description only
        // re-applies the title rule. A blank title keeps save disabled whatever the description
        // holds.
        fragment.saveButton.setEnabled(fragment.titleField.getText().toString().trim().length() > 0);
    }
}
