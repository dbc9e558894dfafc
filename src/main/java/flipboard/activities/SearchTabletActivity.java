/*
 * Holds a search view as the whole screen. It passes the originating section id to it, restores
 * and saves its state across recreation, lets it handle Back first, and detaches its listeners
 * before the activity is destroyed.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLSearchView;

/**
 * Search on a tablet, on a content drawer screen of its own (a result opens through showSection);
 * "extra_origin_section_id" is the section it was opened from, for the search's usage events.
 */
public class SearchTabletActivity extends ContentDrawerActivity {
    FLSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search layout of the search tab: its root is the search view.
        searchView = (FLSearchView) View.inflate(this, R.layout.discovery_fragment, null);
        // The inflated search view is the entire content; no other layout wraps it.
        setContentView(searchView);
        searchView.setOriginSectionId(getIntent().getStringExtra("extra_origin_section_id"));
        if (savedInstanceState != null) {
            // Restoring happens after the origin id is set and before focus is requested, so the
            // saved query and results come back with the input focused.
            searchView.restoreState(savedInstanceState);
        }
        searchView.focusSearchInput();
    }

    @Override
    public void onBackPressed() {
        // handleBack returning true means the view consumed Back, for example by stepping back
        // inside the search, so the activity stays open.
        if (!searchView.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        searchView.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // Listeners are detached before super.onDestroy, while the view is still intact.
        searchView.detachListeners();
        super.onDestroy();
    }

    /**
     * Tells FlipboardActivity that this screen has no action bar; the search view fills it.
     */
    @Override
    public boolean hasActionBar() {
        return false;
    }
}
