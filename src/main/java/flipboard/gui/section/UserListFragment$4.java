/*
 * Click handler for the empty view's link-account action: it opens the service login screen for
 * the fragment's service and asks it not to open a section afterwards.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.view.View;

import flipboard.activities.ServiceLoginActivity;

class UserListFragment$4
        implements View.OnClickListener
{
    final UserListFragment fragment;

    UserListFragment$4(UserListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(fragment.getActivity(), ServiceLoginActivity.class);
        intent.putExtra("service", fragment.serviceId);
        intent.putExtra("viewSectionAfterSuccess", false);
        // Request code 0 is what onActivityResult checks to flag that a login result is awaited.
        fragment.startActivityForResult(intent, 0);
    }
}
