/*
 * Closes the form's activity when cancel is tapped.
 */
package flipboard.activities;

import android.view.View;

/**
 * Cancel button: leaves the form without saving.
 */
class CreateMagazineFragment$1 implements View.OnClickListener {
    final CreateMagazineFragment fragment;

    CreateMagazineFragment$1(CreateMagazineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The fragment may no longer be attached; then getActivity is null and the tap does
        // nothing.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
