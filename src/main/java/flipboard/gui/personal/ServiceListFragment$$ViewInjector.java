/*
 * Binds ServiceListFragment's view fields from its inflated layout and wires the sign-out button
 * to onSignOutClicked through ServiceListFragment$$ViewInjector$1; reset clears the same three
 * fields.
 */
package flipboard.gui.personal;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.EditableListView;
import flipboard.gui.actionbar.FLActionBar;

public class ServiceListFragment$$ViewInjector implements ButterKnife.Injector<ServiceListFragment> {
  public void inject(ButterKnife.Finder finder, final ServiceListFragment target, Object source) {
    target.actionBar = (FLActionBar) finder.findRequiredView(source, R.id.actionbar, "field 'actionBar'");
    target.serviceList = (EditableListView) finder.findRequiredView(source, R.id.service_list, "field 'serviceList'");
    View view;
    // findRequiredView fails with this description if the id is missing, so one lookup serves both
    // the field and the click binding.
    view = finder.findRequiredView(source, R.id.sign_out_button, "field 'signOutButton' and method 'onSignOutClicked'");
    target.signOutButton = (Button) view;
    view.setOnClickListener(
      new ServiceListFragment$$ViewInjector$1(target)
    );
  }

  public void reset(ServiceListFragment target) {
    target.actionBar = null;
    target.serviceList = null;
    target.signOutButton = null;
  }
}
