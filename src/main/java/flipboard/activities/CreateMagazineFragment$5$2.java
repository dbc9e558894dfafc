/*
 * Runs when saving an edit fails: it dismisses the "editing_magazine" progress dialog while the
 * activity is active, then shows an error toast. Unlike the success path, it leaves the activity
 * open and sets no result.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.app.R;

class CreateMagazineFragment$5$2 implements Runnable {
    final CreateMagazineFragment$5 owner;
    final FlipboardActivity activity;

    CreateMagazineFragment$5$2(CreateMagazineFragment$5 owner, FlipboardActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isActive) {
            DialogFragment progressDialog = (DialogFragment) owner.fragment.getFragmentManager().findFragmentByTag("editing_magazine");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        activity.getToast().showWithIcon(R.drawable.toast_icon_error, owner.fragment.getResources().getString(R.string.edit_magazine_failed));
    }
}
