/*
 * Positive-button listener for signing out of flipboard itself: dismisses the dialog, logs a
 * logout usage event with zero duration, finishes the captured activity, then calls logoutAll with
 * the fragment's activity.
 */
package flipboard.gui.personal;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;

class ServiceListFragment$3 extends FLDialogAdapter {
  ServiceListFragment$3(ServiceListFragment owner, FlipboardActivity activity) {
    super();
    this.owner = owner;
    this.activity = activity;
  }

  private final ServiceListFragment owner;
  private final FlipboardActivity activity;

  @Override
  public final void onPositiveClick(DialogFragment dialogFragment) {
    dialogFragment.dismiss();
    UsageEvent.logDuration("logout", 0L, "flipboard", null, null);
    // activity is the one onSignOutClicked read from getActivity when it built this listener.
    activity.finish();
    FlipboardManager.instance.logoutAll((FlipboardActivity) owner.getActivity());
  }
}
