/*
 * Main-thread handler for a loaded page: it clears the loading flag, appends the users, stores the
 * page cursor, redraws the list and updates the empty view.
 */
package flipboard.gui.section;

import flipboard.service.Flap$FollowListType;

import java.util.List;

class UserListFragment$7
        implements Runnable
{
    final UserListFragment fragment;
    final List users;
    final String nextCursor;

    UserListFragment$7(UserListFragment fragment, List users, String nextCursor)
    {
        this.fragment = fragment;
        this.users = users;
        this.nextCursor = nextCursor;
    }

    @Override
    public void run()
    {
        UserListFragment.finishLoading(fragment);
        if (users != null) {
            fragment.items.addAll(users);
        }
        fragment.nextCursor = nextCursor;
        // Email-contact lists page by contact cursor, not by server cursor, so a null cursor ends
        // paging only for the other list types.
        if ((fragment.nextCursor == null) && (fragment.listType != Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL)) {
            fragment.hasMore = false;
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.refreshStatus();
    }
}
