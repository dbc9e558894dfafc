/*
 * Runs after an edit is saved. It closes the "editing_magazine" progress dialog if the activity is
 * still active and shows a done toast. It then records an OK result carrying the magazine, pushes
 * the edited magazine into its section and the current user, and finishes the activity.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.app.R;

class CreateMagazineFragment$5$1 implements Runnable {
    final CreateMagazineFragment$5 owner;
    // Taken when the answer came: the fragment may have left its activity before this runs.
    final FlipboardActivity activity;

    CreateMagazineFragment$5$1(CreateMagazineFragment$5 owner, FlipboardActivity activity) {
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
        activity.getToast().showWithIcon(R.drawable.toast_icon_done, activity.getResources().getString(R.string.done));
        Intent resultIntent = new Intent();
        // The magazine is stored under "edit_magazine_object", the same key onCreate reads when
        // the fragment opens in edit mode.
        resultIntent.putExtra("edit_magazine_object", owner.fragment.magazine.toString());
        owner.fragment.resultIntent = resultIntent;
        owner.fragment.resultCode = Activity.RESULT_OK;

        // update the magazine contents
        owner.fragment.section.setMagazine(owner.fragment.magazine);
        owner.fragment.flipboardManager.currentUser.updateMagazine(owner.fragment.magazine);
        activity.finish();
    }
}
