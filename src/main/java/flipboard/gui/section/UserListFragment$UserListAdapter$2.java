/*
 * Click listener for a header's follow-all control: it shows a yes/no confirmation dialog whose
 * listener keeps this row's position, so the confirm handler can find the group to follow.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;

class UserListFragment$UserListAdapter$2
        implements View.OnClickListener
{
    final UserListFragment$UserListAdapter adapter;
    final int position;

    UserListFragment$UserListAdapter$2(UserListFragment$UserListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setMessage(R.string.follow_all_confirmation_message);
        dialog.setPositiveButton(R.string.confirm_yes);
        dialog.setNegativeButton(R.string.confirm_no);
        dialog.listener = new UserListFragment$UserListAdapter$2$1(this);
        // Shown through the fragment's fragment manager under a fixed tag.
        dialog.show(adapter.fragment.getFragmentManager(), "follow_all_confirmation");
    }
}
