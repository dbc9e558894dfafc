/*
 * Reports the result of the request that clears the user's ad frequency cap state. Success shows a
 * plain toast, and failure shows an alert toast with the failure message. The activity is reached
 * through the owning adapter's fragment and cast to FlipboardActivity.
 */
package flipboard.activities;

import flipboard.gui.FLToast;
import flipboard.json.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.util.Format;

class SettingsFragment$52$1 implements Flap$JSONResultObserver {
    final SettingsFragment$52 dialogAdapter;

    SettingsFragment$52$1(SettingsFragment$52 dialogAdapter) {
        this.dialogAdapter = dialogAdapter;
    }

    @Override
    public final void onSuccess(FLObject result) {
        FLToast.showToast((FlipboardActivity) this.dialogAdapter.settings.getActivity(), "Cleared frequency cap state for user");
    }

    @Override
    public final void onFailure(String message) {
        // The %s in the text is filled with the message passed to onFailure.
        FLToast.showAlertToast((FlipboardActivity) this.dialogAdapter.settings.getActivity(), Format.format("Error clearing frequency cap state for user: %s", message));
    }
}
