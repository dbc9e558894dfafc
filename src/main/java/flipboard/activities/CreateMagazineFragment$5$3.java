/*
 * Only dismisses the "editing_magazine" progress dialog, and only while the captured activity is
 * active, with no toast, result or finish.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

class CreateMagazineFragment$5$3 implements Runnable {
    final CreateMagazineFragment$5 owner;
    final FlipboardActivity activity;

    CreateMagazineFragment$5$3(CreateMagazineFragment$5 owner, FlipboardActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isActive) {
            DialogFragment progressDialog = (DialogFragment) owner.fragment.getFragmentManager().findFragmentByTag("editing_magazine");
            // findFragmentByTag returns null when no fragment carries this tag, so that case is
            // skipped.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
