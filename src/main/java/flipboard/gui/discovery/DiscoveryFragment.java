/*
 * Hosts an FLSearchView, which is inflated as the whole fragment view, and passes lifecycle events
 * to it. Saved state is restored on creation and saved on save, and the view's listeners are
 * detached when the view goes. On each resume the idle list is rebuilt from FlipboardManager's
 * popular searches, and the fragment registers for back presses, unregistering on pause. A query
 * sent to search before the view exists waits in pendingQuery until onCreateView.
 */
package flipboard.gui.discovery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$OnBackPressedListener;
import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.FLSearchView;
import flipboard.objs.ConfigPopularSearches;
import flipboard.objs.ConfigPopularSearches$Category;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemHeader;
import flipboard.objs.SearchResult;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The search tab: a search box over the results, showing the popular searches from
 * popularSearches.json while no search is typed.
 */
public class DiscoveryFragment extends FlipboardFragment implements FlipboardActivity$OnBackPressedListener {
    FLSearchView searchView;
    /** A query asked for before the view exists; it runs once the view is made. */
    String pendingQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchView = (FLSearchView) inflater.inflate(R.layout.discovery_fragment, container, false);
        if (savedInstanceState != null) {
            searchView.restoreState(savedInstanceState);
        }
        if (pendingQuery != null) {
            // Runs after the restore, so the pending query is the last one applied.
            searchView.setSearchQuery(pendingQuery);
            pendingQuery = null;
        }
        return searchView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // popularSearches.json may have arrived since the last time, so the list is built again.
        searchView.setDefaultSearchList(buildPopularSearches(getActivity(), FlipboardManager.instance.popularSearches));
        ((FlipboardActivity) getActivity()).addOnBackPressedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((FlipboardActivity) getActivity()).removeOnBackPressedListener(this);
    }

    /**
     * Back ends the search of the shown tab first (FLSearchView.handleBack); a tab out of sight
     * keeps its own.
     */
    @Override
    public boolean onBackPressed() {
        // searchView is null between onDestroyView and the next onCreateView, which also makes the
        // fragment decline the key.
        return getUserVisibleHint() && searchView != null && searchView.handleBack();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null once the view is gone, so nothing is saved then.
        if (searchView != null) {
            searchView.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached before the reference is dropped; after this, search keeps queries in
        // pendingQuery until a new view is made.
        searchView.detachListeners();
        searchView = null;
    }

    /** Searches for the query as if it had been typed, e.g. from a deep link. */
    public void search(String query) {
        if (searchView != null) {
            searchView.setSearchQuery(query);
        } else {
            // Only the latest query is kept; an earlier pending one is overwritten.
            pendingQuery = query;
        }
    }

    /** Leaving the tab takes the focus out of the search box, so the keyboard does not come back. */
    public void onTabDeselected() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    /**
     * The list shown while idle: a header per category of popular searches followed by its
     * keywords, each a result that searches for itself when tapped.
     */
    static List<ContentDrawerListItem> buildPopularSearches(Context context, ConfigPopularSearches popularSearches) {
        List<ContentDrawerListItem> list = new ArrayList<ContentDrawerListItem>();
        // Without the config or its categories the list is empty, not even the top header.
        if (popularSearches == null || popularSearches.categories == null) {
            return list;
        }
        // The config's own title is used over the built-in string.
        String title = popularSearches.title != null ? popularSearches.title : context.getString(R.string.trending_searches_title);
        list.add(new ContentDrawerListItemHeader(title, null));
        // Example: one category titled Sports with keywords nba and null gives three rows: the top
        // header, a Sports header, then a result for nba.
        for (ConfigPopularSearches$Category category : popularSearches.categories) {
            // A category without a title adds its keywords under the previous header.
            if (category.title != null) {
                list.add(new ContentDrawerListItemHeader(category.title, null));
            }
            if (category.keywords != null) {
                for (String keyword : category.keywords) {
                    // Null keywords are skipped; every other keyword is used as both the title and
                    // the query.
                    if (keyword != null) {
                        SearchResult result = new SearchResult();
                        result.title = keyword;
                        result.query = keyword;
                        list.add(result);
                    }
                }
            }
        }
        return list;
    }
}
