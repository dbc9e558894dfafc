/*
 * Click listener for the sign-out button that calls onSignOutClicked on the fragment it was built
 * with.
 */
package flipboard.gui.personal;

import android.view.View;

final class ServiceListFragment$$ViewInjector$1 implements View.OnClickListener {
  ServiceListFragment$$ViewInjector$1(ServiceListFragment fragment) {
    this.fragment = fragment;
  }

  private final ServiceListFragment fragment;

  @Override
  public final void onClick(View view) {
    fragment.onSignOutClicked();
  }
}
