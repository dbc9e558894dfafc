/*
 * Connects the create request's progress dialog to that request's observer,
 * CreateMagazineFragment$7.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Listener of the create progress dialog: cancelling the dialog cancels the request's observer.
 */
class CreateMagazineFragment$8 extends FLDialogAdapter {
    final CreateMagazineFragment fragment;
    final CreateMagazineFragment$7 observer;

    CreateMagazineFragment$8(CreateMagazineFragment fragment, CreateMagazineFragment$7 observer) {
        this.fragment = fragment;
        this.observer = observer;
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        // Cancelling only forwards to the observer passed in at construction.
        observer.cancel();
    }
}
