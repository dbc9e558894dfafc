/*
 * Dismisses the "creating_magazine" progress dialog once creation succeeds; it is posted to the
 * main thread before the response is parsed.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

class CreateMagazineFragment$7$1 implements Runnable {
    final CreateMagazineFragment$7 owner;

    CreateMagazineFragment$7$1(CreateMagazineFragment$7 observer) {
        owner = observer;
    }

    @Override
    public void run() {
        // The activity is read when this runs, not when it was posted, so a fragment detached in
        // between yields null and nothing is done.
        FlipboardActivity activity = (FlipboardActivity) owner.fragment.getActivity();
        if (activity != null && activity.isActive) {
            DialogFragment progressDialog = (DialogFragment) owner.fragment.getFragmentManager().findFragmentByTag("creating_magazine");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
