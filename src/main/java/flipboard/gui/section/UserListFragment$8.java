/*
 * Main-thread handler for a failed page load: it marks the fragment failed, stops further paging
 * and redraws, so the empty view shows an error.
 */
package flipboard.gui.section;

class UserListFragment$8
        implements Runnable
{
    final UserListFragment fragment;

    UserListFragment$8(UserListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        UserListFragment.markFailed(fragment);
        UserListFragment.finishLoading(fragment);
        fragment.hasMore = false;
        fragment.nextCursor = null;
        fragment.adapter.notifyDataSetChanged();
        fragment.refreshStatus();
    }
}
