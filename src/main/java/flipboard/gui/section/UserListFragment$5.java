package flipboard.gui.section;

import android.os.Bundle;
import android.view.View;

import flipboard.activities.GenericFragmentActivity;
import flipboard.service.FlipboardManager;

class UserListFragment$5
        implements View.OnClickListener
{
    final UserListFragment fragment;

    UserListFragment$5(UserListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        Bundle args = new Bundle();
        // Opens GenericFragmentActivity with fragment_type 5 for the current user's uid, from the
        // empty own-following view.
        args.putInt("fragment_type", 5);
        args.putString("uid", FlipboardManager.instance.currentUser.uid);
        FlipboardManager.instance.startActivityFromCurrent(GenericFragmentActivity.class, args);
    }
}
