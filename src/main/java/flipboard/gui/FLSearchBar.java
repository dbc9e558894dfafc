/*
 * Text field that watches its own edits. afterTextChanged cancels any pending search, then either
 * reports an empty result at once or reposts this Runnable after SEARCH_DELAY_MS. When the delay
 * ends, run sends the trimmed text through FLSearchManager, with an FLSearchBar$1 that drops stale
 * answers and forwards the rest. Nothing is searched while no observer is set.
 */
package flipboard.gui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import flipboard.objs.SearchResultCategory;
import flipboard.service.FLSearchManager;
import flipboard.service.Flap$SearchType;

import java.util.Collections;

/**
 * Search field that searches the server as the user types, once typing pauses, and hands the
 * results to its observer. Clearing the field sends an empty result at once.
 */
public class FLSearchBar extends FLEditText implements TextWatcher, Runnable {
    /** How long typing must pause before the query is sent. */
    static final long SEARCH_DELAY_MS = 500;

    /**
     * Read by FLSearchBar$1 when results arrive; while it is null, answers are dropped.
     */
    FLSearchBar$SearchResultObserver observer;
    final FLSearchManager searchManager;

    public FLSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchManager = new FLSearchManager(context, true);
        addTextChangedListener(this);
    }

    public void setSearchResultObserver(FLSearchBar$SearchResultObserver observer) {
        this.observer = observer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cancels the search queued by the previous keystroke, so each edit restarts the delay and
        // only a 500 ms pause sends a query.
        removeCallbacks(this);
        if (observer == null) {
            return;
        }
        if (s.toString().trim().length() == 0) {
            // Text that is only whitespace counts as empty; the pending search was already
            // cancelled above, so nothing goes to the server.
            observer.onSearchResults(Collections.<SearchResultCategory>emptyList(), true, System.currentTimeMillis());
        } else {
            postDelayed(this, SEARCH_DELAY_MS);
        }
    }

    /**
     * Sends the current query; a result for a query that the field no longer shows is dropped.
     */
    @Override
    public void run() {
        // Reads the text when the delay ends, not when it was queued; FLSearchBar$1 applies the
        // same trim to spot stale results.
        String query = getText().toString().trim();
        if (query.length() > 0 && observer != null) {
            searchManager.search(query, Flap$SearchType.MEDIUM2, new FLSearchBar$1(this, query, System.currentTimeMillis()), null, -1);
        }
    }
}
