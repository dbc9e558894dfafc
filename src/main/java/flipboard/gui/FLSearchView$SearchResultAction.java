/*
 * A trending-searches action row. Its title comes from the view's string resources, its view type
 * is fixed at 13, and compareTo returns 1 for any argument.
 */
package flipboard.gui;

import flipboard.app.R;
import flipboard.objs.SearchResult;

public class FLSearchView$SearchResultAction extends SearchResult implements Comparable {
    final FLSearchView searchView;

    public FLSearchView$SearchResultAction(FLSearchView view) {
        super();
        searchView = view;
    }

    @Override
    public int compareTo(Object another) {
        return 1;
    }

    @Override
    public final String getTitle() {
        return searchView.getResources().getString(R.string.trending_searches_title);
    }

    @Override
    public final int getViewType() {
        return 13;
    }
}
