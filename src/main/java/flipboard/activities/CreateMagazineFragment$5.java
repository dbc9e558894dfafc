/*
 * Receives the outcome of the magazine edit request and the cancel from its progress dialog. Each
 * callback looks up the fragment's activity when it fires. If there is one, it hands a matching
 * runnable ($5$1 for success, $5$2 for failure, $5$3 for cancel) to the manager's main thread.
 */
package flipboard.activities;

import flipboard.json.FLObject;
import flipboard.service.Flap$CancellableJSONResultObserver;
import flipboard.service.FlipboardManager;

/**
 * Observer for the edit request. Its outcomes run on the main thread: success saves the edited
 * magazine and closes the form, failure says so, a cancel only takes the progress dialog down.
 */
class CreateMagazineFragment$5 implements Flap$CancellableJSONResultObserver {
    final CreateMagazineFragment fragment;

    CreateMagazineFragment$5(CreateMagazineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(FLObject result) {
        // A detached fragment returns null here, and the outcome is then dropped.
        FlipboardActivity activity = (FlipboardActivity) fragment.getActivity();
        if (activity != null) {
            FlipboardManager.instance.runOnMainThread(new CreateMagazineFragment$5$1(this, activity));
        }
    }

    @Override
    public final void onFailure(String message) {
        FlipboardActivity activity = (FlipboardActivity) fragment.getActivity();
        if (activity != null) {
            FlipboardManager.instance.runOnMainThread(new CreateMagazineFragment$5$2(this, activity));
        }
    }

    /**
     * CreateMagazineFragment$6 calls this when the user cancels the edit's progress dialog.
     */
    @Override
    public void cancel() {
        FlipboardActivity activity = (FlipboardActivity) fragment.getActivity();
        if (activity != null) {
            FlipboardManager.instance.runOnMainThread(new CreateMagazineFragment$5$3(this, activity));
        }
    }
}
