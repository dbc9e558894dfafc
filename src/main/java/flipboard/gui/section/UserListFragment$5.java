/*
 * Click handler for the action on the current user's empty following list: it builds the arguments
 * that choose the find-friends fragment and starts the generic fragment activity.
 */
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
        // Opens find friends for the current user's uid, from the empty own-following view.
        args.putInt(GenericFragmentActivity.EXTRA_FRAGMENT_TYPE, GenericFragmentActivity.TYPE_FIND_FRIENDS);
        args.putString("uid", FlipboardManager.instance.currentUser.uid);
        // Started through the manager from whatever activity is current, not through the fragment.
        FlipboardManager.instance.startActivityFromCurrent(GenericFragmentActivity.class, args);
    }
}
