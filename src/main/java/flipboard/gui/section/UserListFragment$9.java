/*
 * Resets the list's paging state (rows, cursor, failure, loading and more flags) and asks for the
 * first page again.
 */
package flipboard.gui.section;

/**
 * The account of the list's service was just linked: the list starts over, now that it can be
 * looked up.
 */
class UserListFragment$9 implements Runnable {
    final UserListFragment fragment;

    UserListFragment$9(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.items.clear();
        fragment.nextCursor = null;
        fragment.failed = false;
        fragment.loading = false;
        fragment.hasMore = true;
        // The adapter learns of the emptied list before the new request goes out, so no old rows
        // stay on screen.
        fragment.adapter.notifyDataSetChanged();
        fragment.refreshStatus();
        fragment.loadNextPage();
    }
}
