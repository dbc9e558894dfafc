/*
 * Scroll listener that asks the fragment for the next page once the visible rows come within
 * ROWS_AHEAD of the list's end.
 */
package flipboard.gui.section;

import android.widget.AbsListView;

/**
 * Asks for the next page when the last rows come into view.
 */
class UserListFragment$1 implements AbsListView.OnScrollListener {
    /** Rows left below the screen when the next page is asked for. */
    static final int ROWS_AHEAD = 5;
    final UserListFragment fragment;

    UserListFragment$1(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True on every scroll callback near the end, so loadNextPage can be called many times;
        // e.g. 100 rows, first visible 92 and 4 visible gives 96 >= 95, a load.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - ROWS_AHEAD) {
            fragment.loadNextPage();
        }
    }
}
