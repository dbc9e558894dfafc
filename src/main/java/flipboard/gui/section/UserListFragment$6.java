package flipboard.gui.section;

import android.view.View;

import flipboard.app.R;
import flipboard.util.SocialHelper;

class UserListFragment$6
        implements View.OnClickListener
{
    final UserListFragment fragment;

    UserListFragment$6(UserListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // The fragment must still be attached, because getString and getFlipboardActivity both
        // need its activity.
        SocialHelper.sendEmail(UserListFragment.getFlipboardActivity(fragment), fragment.getString(R.string.user_invite_subject), fragment.getString(R.string.user_invite_message), null);
    }
}
