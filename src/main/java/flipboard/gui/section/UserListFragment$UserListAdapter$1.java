package flipboard.gui.section;

import android.view.View;

import flipboard.gui.FollowButton;

/**
 * Click listener bound to one user row's holder.
 */
class UserListFragment$UserListAdapter$1
        implements View.OnClickListener
{
    final UserListFragment$UserListAdapter adapter;
    final UserListFragment$Holder holder;

    UserListFragment$UserListAdapter$1(UserListFragment$UserListAdapter adapter, UserListFragment$Holder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    // Forwards a row click to whichever follow control is visible
    @Override
    public void onClick(View v)
    {
        FollowButton followButton = holder.followButton;
        // The text is checked before the icon, so if both are visible only the text is clicked,
        // and if neither is, the click does nothing.
        if (followButton.followText.getVisibility() == View.VISIBLE)
            followButton.followText.performClick();
        else if (followButton.followIcon.getVisibility() == View.VISIBLE)
            followButton.followIcon.performClick();
    }
}
