/*
 * Positive-button listener for signing out of a single service other than flipboard; like
 * ServiceListFragment$2 it dismisses, calls logoutService with the fragment's serviceId and
 * finishes the activity.
 */
package flipboard.gui.personal;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;

class ServiceListFragment$4 extends FLDialogAdapter {
  ServiceListFragment$4(ServiceListFragment owner) {
    super();
    this.owner = owner;
  }

  private final ServiceListFragment owner;

  @Override
  public final void onPositiveClick(DialogFragment dialogFragment) {
    dialogFragment.dismiss();
    FlipboardManager.instance.logoutService(owner.serviceId);
    owner.getActivity().finish();
  }
}
