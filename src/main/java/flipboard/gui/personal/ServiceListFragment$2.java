/*
 * Positive-button listener for the googlereader removal dialog: dismisses it, logs out the
 * fragment's serviceId through FlipboardManager, then finishes the hosting activity.
 */
package flipboard.gui.personal;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;

class ServiceListFragment$2 extends FLDialogAdapter {
  ServiceListFragment$2(ServiceListFragment owner) {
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
