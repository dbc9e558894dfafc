/*
 * Handles a failed create on the main thread. It dismisses the "creating_magazine" dialog while
 * the activity is active, shows a failure toast and finishes the activity, so the form closes
 * after an error.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.app.R;

class CreateMagazineFragment$7$3 implements Runnable {
    final CreateMagazineFragment$7 owner;
    final FlipboardActivity activity;

    CreateMagazineFragment$7$3(CreateMagazineFragment$7 observer, FlipboardActivity activity) {
        owner = observer;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isActive) {
            DialogFragment progressDialog = (DialogFragment) owner.fragment.getFragmentManager().findFragmentByTag("creating_magazine");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        // The toast and finish run even when the activity is no longer active, using the activity
        // captured when the failure arrived.
        activity.getToast().showWithIcon(R.drawable.toast_icon_error, owner.fragment.getResources().getString(R.string.create_magazine_failed));
        activity.finish();
    }
}
