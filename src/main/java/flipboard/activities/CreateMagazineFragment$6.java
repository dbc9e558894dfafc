/*
 * Connects the edit request's progress dialog to that request's observer.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Listener of the edit progress dialog: cancelling the dialog cancels the request's observer.
 */
class CreateMagazineFragment$6 extends FLDialogAdapter {
    final CreateMagazineFragment fragment;
    final CreateMagazineFragment$5 observer;

    CreateMagazineFragment$6(CreateMagazineFragment fragment, CreateMagazineFragment$5 observer) {
        this.fragment = fragment;
        this.observer = observer;
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        // The observer's cancel posts its main-thread work only while the fragment still has an
        // activity.
        observer.cancel();
    }
}
