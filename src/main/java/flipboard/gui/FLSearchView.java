/*
 * A search panel where every edit, key press, timer tick and search callback goes through one
 * handleInput state machine: IDLE, DELAYING, SEARCHING, DONE. Typing starts a 250 ms delay, after
 * which FLSearchManager runs remote and local searches. Its observers re-post their callbacks to
 * the main thread through postInput, and results count only if they come from the current observer
 * and match the current text. Results fill a SearchListAdapter under generated headers, and large
 * sections are partly hidden behind a CollapsedItemList row. This view is also the Comparator that
 * orders those rows. With no query it shows the default list (TAB) or the popular-searches page
 * (TOC).
 */
package flipboard.gui;
import flipboard.objs.UsageEventV2$SearchNavFrom;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.ConfigPopularSearches$Category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.objs.ConfigPopularSearches;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.SearchResult;
import flipboard.objs.SearchResultCategory;
import flipboard.objs.SearchResultItem;
import flipboard.objs.UsageEventV2;
import flipboard.service.FLSearchManager;
import flipboard.service.Flap$SearchObserver;
import flipboard.service.Flap$SearchType;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.FLSearchManager$LocalSearchObserver;
import flipboard.service.FLSearchManager$LocalSearchableItem;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Registers itself as the edit text's watcher and editor-action listener and as the list's click
 * listener, all in onFinishInflate.
 */
@SuppressLint("ViewConstructor")
public class FLSearchView extends FLRelativeLayout implements TextWatcher, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, Comparator {
    /**
     * Bundle key under which saveState stores the edit text and restoreState reads it back.
     */
    public static String SEARCH_TEXT_KEY = "search_text";

    /**
     * Orders rows by score, descending. Ties go top headers first, then higher weight, then sub
     * headers first, then sectionId ascending, then higher sortPriority. Headers copy their
     * section's weight and score in addSearchResult, so they meet their own rows in the header
     * checks and sort ahead of them.
     */
    @Override
    public int compare(Object a, Object b) {
        SearchResultItem itemA = (SearchResultItem)a;
        SearchResultItem itemB = (SearchResultItem)b;

        if (itemB.score != itemA.score) {
            // Returns 1 when B has the higher score, so B sorts first: scores 2 and 5 give 5 - 2 >
            // 0, and the 5-score row leads.
            return (itemB.score - itemA.score > 0.0f) ? 1 : -1;
        }

        if (itemA.name.contains(SearchResultItem.headerTopType) && !itemB.name.contains(SearchResultItem.headerTopType)) {
            return -1;
        } else if (itemB.name.contains(SearchResultItem.headerTopType) && !itemA.name.contains(SearchResultItem.headerTopType)) {
            return 1;
        }

        // Weight breaks score ties the same descending way; it only applies when both rows, or
        // neither, are top headers.
        if (itemB.weight != itemA.weight) {
            return (itemB.weight - itemA.weight > 0.0f)? 1:-1;
        }

        if (itemA.name.contains(SearchResultItem.headerSubType) && !itemB.name.contains(SearchResultItem.headerSubType)) {
            return -1;
        } else if (itemB.name.contains(SearchResultItem.headerSubType) && !itemA.name.contains(SearchResultItem.headerSubType)) {
            return 1;
        }

        // Reached only when scores and weights match and both rows, or neither, are headers.
        // With either sectionId null, ordering falls through to sortPriority.
        if (itemA.sectionId != null && itemB.sectionId != null && !itemA.sectionId.equals(itemB.sectionId)) {
            return itemA.sectionId.compareTo(itemB.sectionId);
        }

        // sortPriority gives headers Float.MAX_VALUE, a collapsed group row -1 and others 0.
        // Comparing plain (0) with collapsed (-1) gives -1 - 0 < 0, so the plain row sorts before
        // the group row.
        final float sortPriorityA = sortPriority(itemA);
        final float sortPriorityB = sortPriority(itemB);

        if (sortPriorityB - sortPriorityA > 0.0f) {
            return 1;
        } else if (sortPriorityB == sortPriorityA) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * IDLE shows the default list, DELAYING waits out the typing timer, SEARCHING has a request in
     * flight, DONE follows an accepted completion.
     */
    public enum State {
        IDLE,
        DELAYING,
        SEARCHING,
        DONE
    }

    /**
     * ENTER_PRESSED and TEXT_CHANGED come straight from the edit text on the UI thread. The other
     * inputs arrive through postInput, with the sending observer as their first argument.
     */
    enum Input {
        ENTER_PRESSED,
        TEXT_CHANGED,
        DELAY_TIMER_FIRED,
        SEARCH_COMPLETE, // args are observer, query, start time, optional error
        SEARCH_ONE_RESULT,  // args are observer, query, result
        SEARCH_RESULTS, // args are observer, query, results, optional position
        LOCAL_SEARCH_COMPLETE, // args are observer, local results, seen item ids
    }

    /**
     * Their names are logged as the item_type of the receive usage event.
     */
    public enum ResultType {
        initial_search,
        more_results,
        third_party_search,
    }

    public static final Log log = Log.getLog("flsearchview");
    /**
     * Read once, before the constructor body. It picks the inflated layout and whether a
     * suggestions page exists (TOC only). It also decides how a clicked result opens its section.
     */
    private final FlipboardManager$RootScreenStyle rootScreenStyle = FlipboardManager.instance.getRootScreenStyle();

    /**
     * Caps how many medium results addMediumSearchResult accepts per query.
     */
    final int maxCollapsedItems = 4;

    State state = State.IDLE;
    protected ProgressBar progressBar;
    protected EditText searchEditText;
    /**
     * Seconds since the epoch, set on each non-empty text change.
     */
    long lastSearchTime;
    protected ViewFlipper viewFlipper;
    protected View suggestionsView;
    SearchListAdapter searchAdapter;

    /**
     * One group per sectionId, created when the first result of a section reaches addSearchResult.
     * A null sectionId maps to a single group, as HashMap allows a null key.
     */
    Map<String, FLSearchView$CollapsedItemList> collapsedItems;
    /**
     * Category count reported as number_categories: the categories in SEARCH_RESULTS, or the
     * distinct labels after a FULL search.
     */
    int totalResults = 0;
    /**
     * Rows counted for the receive event's number_items; each new search resets it to 0.
     */
    int resultCount = 0;
    boolean topResultOffered;
    String resultType = null;
    boolean searchSucceeded;
    String navFrom = UsageEventV2$SearchNavFrom.main_search.name();
    String lastQuery;
    /**
     * Adapter index where sorting and local-result insertion begin. Rows above it stay fixed. It
     * grows by 2 for the header and flipsearch rows, by each inserted local result and by
     * mediumResultCount. A footer click sets it to the current count so only the next page is
     * re-sorted.
     */
    int searchItemOffset = 0;
    /**
     * Medium results accepted this query. After a MEDIUM search, fewer than 15 chains a FULL
     * search.
     */
    int mediumResultCount = 0;
    /**
     * Row the list scrolls to while compact results stream in; a footer click sets it to the first
     * row of the next page.
     */
    int scrollTargetPosition;
    /**
     * Labels that already got a top header, so each label gets at most one.
     */
    HashSet<String> usedSectionIds;
    List<ContentDrawerListItem> defaultSearchList;
    /**
     * Local results from the last LOCAL_SEARCH_COMPLETE; mergeLocalResults removes duplicates from
     * it in place.
     */
    List<SearchResultItem> localResults;
    /**
     * Ids already shown by the local search; remote results whose extra is in this set are
     * skipped.
     */
    HashSet<String> seenItemIds;
    /**
     * The single pending debounce task on the shared timer; every text change cancels it before
     * scheduling anew.
     */
    TimerTask delayTimer;
    protected FlipboardActivity activity;
    protected FLSearchManager searchManager;
    protected Flap$SearchObserver searchObserver;
    protected FLSearchManager$LocalSearchObserver localSearchObserver;
    ListView listView;
    ContentDrawerListItemAdapter<ContentDrawerListItem> defaultListAdapter;
    FLSearchViewListener searchViewListener;
    /**
     * The next four rows are built once in onFinishInflate and reused for every query.
     */
    protected FLSearchView$SearchResultAction searchAction;
    protected SearchResultItem placeholderItem;
    protected SearchResultItem headerItem;
    protected SearchResultItem flipsearchItem;
    View footerView;
    private String originSectionId;
    private boolean compactMode;
    private List<String> pendingKeys;

    /**
     * Once the footer is added, the list wraps its adapter in a HeaderViewListAdapter, so it is
     * unwrapped before checking which list is showing.
     */
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        Adapter adapter = parent.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
        }
        if (adapter instanceof SearchListAdapter) {
            final SearchResultItem item = (SearchResultItem)listView.getItemAtPosition(position);

            String searchQuery = searchEditText.getText().toString();
            // A see-more row holds its category's cursor in extra. The clicked position goes out
            // as the request id and returns as args[3] of SEARCH_RESULTS, which replaces the rows
            // there.
            if (item.name.contains(SearchResultItem.seeMoreType)) {
                // Load more results for this category
                state = State.SEARCHING;
                resultCount = 0;

                searchManager.search(searchQuery, Flap$SearchType.MORE, searchObserver, (String) item.extra, position);
            } else if (item.name.contains(SearchResultItem.collapsedItemType)) {
                // Expand the collapsed items
                ((FLSearchView$CollapsedItemList)item).expand();
            } else if (!item.name.contains(SearchResultItem.headerSubType) && !item.name.contains(SearchResultItem.headerTopType)) {
                Bundle usageExtras = new Bundle();
                usageExtras.putString("source", "search");
                usageExtras.putString("originSectionIdentifier", originSectionId);
                Section section = item instanceof FLSearchManager$LocalSearchableItem ? ((FLSearchManager$LocalSearchableItem) item).section : new Section(item);

                UsageEventV2 eventLog = new UsageEventV2(UsageEventV2$EventAction.navigate, UsageEventV2$EventCategory.search);
                eventLog.setProperty(UsageEventV2$CommonEventData.search_term, searchQuery);
                eventLog.setProperty(UsageEventV2$CommonEventData.section_id, item.extra);
                eventLog.setValue("category", item.name);

                // Set only when position 1 is clicked and the row at 0 has a top-result sectionId,
                // i.e. the first result under the top-result header.
                boolean topResultSelected = false;
                if (position == 1) {
                    final SearchResultItem resultItem = (SearchResultItem) listView.getItemAtPosition(0);
                    if (resultItem != null && resultItem.sectionId != null && resultItem.sectionId.contains(SearchResultItem.topResultType)) {
                        topResultSelected = true;
                    }
                }
                eventLog.setValue("top_result_selected", topResultSelected ? 1 : 0);
                eventLog.setProperty(UsageEventV2$CommonEventData.nav_from, "main_search");
                eventLog.enqueue();

                // TOC shows the section in place through the hosting ContentDrawerActivity; TAB
                // opens it through ActivityUtil. Other styles only log the event.
                if (rootScreenStyle == FlipboardManager$RootScreenStyle.TOC) {
                    ((ContentDrawerActivity)activity).showSection(section, usageExtras);
                } else if (rootScreenStyle == FlipboardManager$RootScreenStyle.TAB) {
                    ActivityUtil.openSection(activity, section, "search");
                }
            }
        } else if (adapter instanceof ContentDrawerListItemAdapter) {
            // A popular search in the default list searches for its own words.
            Object row = listView.getItemAtPosition(position);
            if (row instanceof SearchResult && ((SearchResult) row).query != null) {
                setSearchQuery(((SearchResult) row).query);
            }
        }
    }

    /**
     * Runs after the constructor has inflated the layout. It finds child views, creates the
     * adapters, the fixed rows and the listeners, and for TOC builds the popular-searches page.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The context must be a FlipboardActivity; the constructor casts it the same way.
        activity = (FlipboardActivity) getContext();

        defaultListAdapter = new ContentDrawerListItemAdapter<>(activity);
        searchAdapter      = new SearchListAdapter(activity);

        listView = (ListView)findViewById(R.id.search_list);
        listView.setAdapter(defaultListAdapter);
        listView.setOnItemClickListener(this);
        // Only this view's flag changes; the FLSearchManager made in the constructor keeps the
        // compact value it was given.
        if (FlipboardManager.isChinaRelease) {
            compactMode = false;
        }
        // Dragging the list drops focus and hides the keyboard so results are not covered.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    searchEditText.clearFocus();
                    final InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        viewFlipper = (ViewFlipper)findViewById(R.id.view_flipper);
        // These collections exist only from here on, so clearSearchResults and addSearchResult
        // depend on inflation having finished.
        collapsedItems = new HashMap<>();
        pendingKeys = new ArrayList<>();
        usedSectionIds = new HashSet<>();

        // The topic sub header shown above the flipsearch row in non-compact mode.
        headerItem = new SearchResultItem();
        headerItem.title = getContext().getResources().getString(R.string.search_topic_h);
        headerItem.name  = SearchResultItem.headerSubType;

        // Loading row appended while typing in non-compact mode; hideProgressBar removes it only
        // when no progress bar view exists.
        placeholderItem = new SearchResultItem();
        placeholderItem.name = SearchResultItem.loadingType;

        searchAction = new FLSearchView$SearchResultAction(this);
        searchAction.relevance = 0.0f;

        // Third-party row whose title, name and extra TEXT_CHANGED rewrites for each query.
        flipsearchItem = new SearchResultItem();
        flipsearchItem.summary = getResources().getString(R.string.search_flipperfy_hint);
        flipsearchItem.type    = "search_result_fl_icon";
        flipsearchItem.url     = "flipsearch";

        progressBar    = (ProgressBar)findViewById(R.id.loading_spinner);
        searchEditText = (EditText)findViewById(R.id.search_edit_text);

        searchEditText.clearFocus();

        // Gaining focus brings back the default list (TAB) or the suggestions page (TOC).
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    resetToDefaultList();
                }
            }
        });
        searchEditText.setOnEditorActionListener(this);
        searchEditText.addTextChangedListener(this);

        // Only TOC layouts have a suggestions page, filled from the manager's popular-searches
        // config.
        if (rootScreenStyle == FlipboardManager$RootScreenStyle.TOC) {
            suggestionsView = viewFlipper.findViewById(R.id.flglobal_search_suggestions);

            FlipboardManager flipboardManager = FlipboardManager.instance;
            // An empty config is stored on the manager when none is loaded, so the reads below
            // need no null checks on it.
            if (flipboardManager.popularSearches == null) {
                flipboardManager.popularSearches = new ConfigPopularSearches();
            }
            ConfigPopularSearches popularSearches = flipboardManager.popularSearches;

            if (popularSearches.title != null) {
                ((FLTextIntf) suggestionsView.findViewById(R.id.search_suggestion_view)).setText(popularSearches.title);
            }

            LinearLayout countriesContainer = (LinearLayout)suggestionsView.findViewById(R.id.search_name_container);
            // Both containers are emptied first, so a repeated inflate does not stack duplicate
            // labels.
            countriesContainer.removeAllViews();

            LinearLayout keywordsContainer = (LinearLayout)suggestionsView.findViewById(R.id.search_keyword_container);
            keywordsContainer.removeAllViews();

            if (popularSearches.categories != null) {
                Resources resources = getResources();

                // Each category adds one title label to the names container and one row of keyword
                // labels to the keywords container, so both grow in step.
                for (ConfigPopularSearches$Category category : popularSearches.categories) {
                    FLLabelTextView txt = (FLLabelTextView) View.inflate(getContext(), R.layout.context_drawer_list_item_separator, null);
                    if (category.title != null) {
                        txt.setText(category.title);
                    }
                    txt.setTextColor(resources.getColor(R.color.search_hints_text));
                    countriesContainer.addView(txt);

                    LinearLayout ly = (LinearLayout) View.inflate(getContext(), R.layout.search_keyword_layout, null);
                    if (category.keywords != null) {
                        for (String keyword : category.keywords) {
                            FLLabelTextView searchHintView = (FLLabelTextView) View.inflate(getContext(), R.layout.context_drawer_list_item_separator, null);
                            // A null keyword still adds a blank label, but one without text or
                            // click handling.
                            if (keyword != null) {
                                searchHintView.setText(keyword);
                                searchHintView.setTextColor(resources.getColor(R.drawable.keyword_background));
                                searchHintView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Filling the edit text fires afterTextChanged, which
                                        // starts a debounced search for the keyword.
                                        fillQueryFromView(v);
                                    }
                                });
                            }

                            ly.addView(searchHintView);
                        }
                    }
                    keywordsContainer.addView(ly);
                }
            }
        }
    }

    public FLSearchView(Context context) {
        this(context, null);
    }

    public FLSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the style-specific layout into this view and prepares the detached footer, the
     * search manager and both observers. Each observer passes itself as the first argument, so
     * handleInput can drop callbacks from an observer that is no longer current.
     */
    @SuppressLint("InflateParams")
    public FLSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(rootScreenStyle == FlipboardManager$RootScreenStyle.TAB? R.layout.tab_search_view : R.layout.search_view, this, true);
        // Inflated without a parent; SEARCH_RESULTS adds it to the list after the first page
        // arrives.
        footerView = inflater.inflate(R.layout.search_footer_layout, null);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer is removed before loading the next page, so it cannot be tapped
                // twice; a later SEARCH_RESULTS adds it back.
                listView.removeFooterView(footerView);
                // The current row count becomes both the sort start and the scroll target, so the
                // FULL page's rows are sorted and shown below the existing ones.
                final int nextSearchIdx = searchAdapter.getCount();
                state = State.SEARCHING;
                String searchQuery = searchManager.searchQuery;

                searchItemOffset = nextSearchIdx;
                resultCount = 0;

                searchManager.search(searchQuery, Flap$SearchType.FULL, searchObserver, null, -1);
                scrollTargetPosition = nextSearchIdx;
            }
        });

        // Compact mode is on unless onFinishInflate turns it off for the China release.
        compactMode = true;
        searchManager = new FLSearchManager((FlipboardActivity) context, compactMode);
        this.searchObserver = new Flap$SearchObserver() {
            @Override
            public final void onSearchComplete(String query, long timeSpent) {
                // handleInput subtracts args[2] from the current time, so this value is read as a
                // start time.
                postInput(Input.SEARCH_COMPLETE, this, query, timeSpent);
            }

            @Override
            public final void onSearchError(Throwable error, String query, long timeSpent) {
                FLSearchView.log.info("search error: %s", error);
                postInput(Input.SEARCH_COMPLETE, this, query, timeSpent, error);
            }

            @Override
            public final void onSearchResult(String query, SearchResultItem result) {
                postInput(Input.SEARCH_ONE_RESULT, this, query, result);
            }

            @Override
            public final void onSearchResults(String query, List<SearchResultCategory> results, long timeSpent) {
                postInput(Input.SEARCH_RESULTS, this, query, results);
            }

            @Override
            public final void onMoreSearchResults(String query, List<SearchResultCategory> results, int requestId, long timeSpent) {
                // requestId comes back as args[3], the adapter position of the see-more row that
                // started the request.
                postInput(Input.SEARCH_RESULTS, this, query, results, requestId);
            }

        };

        this.localSearchObserver = new FLSearchManager$LocalSearchObserver() {
            @Override
            public final void onResults(List<SearchResultItem> localResults, HashSet<String> seenItemIds) {
                postInput(Input.LOCAL_SEARCH_COMPLETE, this, localResults, seenItemIds);
            }
        };
    }

    /**
     * Returns true when back was consumed. An active search is cleared and returned to IDLE. In
     * compact mode, or with the suggestions page showing, only a non-compact view with a listener
     * consumes it, by hiding the page and notifying. Otherwise the suggestions page is shown.
     */
    public final boolean handleBack() {
        boolean success = false;
        if (state != State.IDLE && searchEditText != null) {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            // Emptying the text fires TEXT_CHANGED, which clears the results, before state is
            // forced to IDLE below.
            searchEditText.setText("");
            searchEditText.clearFocus();
            showSuggestions();
            state = State.IDLE;
            success = true;
        } else if (compactMode || (viewFlipper != null && viewFlipper.getDisplayedChild() == 1)) {
            if (!compactMode && searchViewListener != null) {
                suggestionsView.setVisibility(View.INVISIBLE);
                searchViewListener.onSearchDismissed();
                success = true;
            }
        } else {
            showSuggestions();
            success = true;
        }
        return success;
    }

    /**
     * After this, text edits and the search key no longer reach handleInput; focus, scroll and
     * click listeners stay attached.
     */
    public final void detachListeners() {
        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener(null);
            searchEditText.removeTextChangedListener(this);
        }
    }

    public void setActiveTimeInMills(long activeTimeInMills) {
        this.activeTimeInMills = activeTimeInMills;
    }

    public long getActiveTimeInMills() {
        return activeTimeInMills;
    }

    /**
     * Only stored and returned here.
     */
    public long activeTimeInMills = 0L;

    /**
     * Acts only when IDLE. Taking focus triggers the focus listener, which also resets the default
     * list.
     */
    public final void focusSearchInput() {
        FlipboardManager.instance.checkUiThread("FLSearchView:onSearchClicked");
        if (state == State.IDLE) {
            showSuggestions();
            if (searchEditText != null) {
                searchEditText.requestFocus();
            }
        }
    }

    /**
     * setText fires afterTextChanged, so this starts the usual 250 ms delayed search.
     */
    public void setSearchQuery(String query) {
        FlipboardManager.instance.checkUiThread("FLSearchView:onSearchClicked");
        if (searchEditText != null) {
            searchEditText.setText(query);
        }
    }

    public void setSearchViewListener(FLSearchViewListener viewListener) {
        this.searchViewListener = viewListener;
    }

    public interface FLSearchViewListener {
        /**
         * Called when back is pressed while the suggestions page is showing.
         */
        public void onSearchDismissed();
    }

    public FLSearchViewListener getSearchViewListener() {
        return searchViewListener;
    }

    /**
     * TOC only: child 0 of the flipper holds results and child 1 the suggestions page.
     */
    private void showResultsPage() {
        if (rootScreenStyle == FlipboardManager$RootScreenStyle.TOC && viewFlipper.getDisplayedChild() != 0) {
            viewFlipper.setDisplayedChild(0);
        }
    }

    private void showSuggestions() {
        if (rootScreenStyle == FlipboardManager$RootScreenStyle.TOC) {
            if (viewFlipper.getDisplayedChild() != 1) {
                viewFlipper.setDisplayedChild(1);
            }
            if (suggestionsView.getVisibility() != View.VISIBLE) {
                suggestionsView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * v must implement FLTextIntf. Clearing then appending leaves the keyword as the whole text
     * with the cursor at its end. The clear fires TEXT_CHANGED with empty text, which clears
     * results; the append fires it again and starts the delay.
     */
    public final void fillQueryFromView(View v) {
        FLTextIntf txt = (FLTextIntf)v;
        searchEditText.setText("");
        searchEditText.append(txt.getText());
        final InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Timer and observer callbacks use this so handleInput always runs on the main thread; args
     * pass through unchanged.
     */
    final void postInput(final Input input, final Object... args) {
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handleInput(input, args);
            }
        });
    }

    /**
     * Must run on the UI thread. After the switch, any state change to IDLE restores the default
     * list, and any other change shows the results page.
     */
    final void handleInput(final Input input, final Object... args) {
        final State oldState = state;
        final String searchQuery;
        switch (input) {
            // Acts only while DELAYING, that is, with a typed query still waiting on the timer. It
            // cancels the timer and searches at once. Without a network it shows a toast and
            // leaves state DELAYING, with no timer left to fire.
            case ENTER_PRESSED:
                final InputMethodManager inputMgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                cancelDelayTimer();

                if (state == State.DELAYING) {
                    searchQuery = searchEditText.getText().toString().trim();
                    // A blank query falls back to IDLE.
                    if (!FLSearchManager.isNotBlank(searchQuery)) {
                        state = State.IDLE;
                        break;
                    }
                    if (!NetworkManager.instance.isConnected()) {
                        FLToast.showAlertToast((FlipboardActivity)getContext(), getContext().getString(R.string.invalid_network));
                        break;
                    }
                    // Non-compact mode asks for MEDIUM results and compact mode for MEDIUM2; each
                    // can chain a FULL search when it completes.
                    clearSearchResults();
                    state = State.SEARCHING;
                    if (!compactMode) {
                        searchManager.search(searchQuery, Flap$SearchType.MEDIUM, searchObserver, null, -1);
                    } else {
                        searchManager.search(searchQuery, Flap$SearchType.MEDIUM2, searchObserver, null, -1);
                    }
                }
                break;
            // Each edit restarts the 250 ms delay. Non-compact mode rebuilds the fixed rows and
            // starts the local search at once; compact mode only puts the search adapter in place.
            // Empty text just clears results.
            case TEXT_CHANGED:
                cancelDelayTimer();
                searchQuery = searchEditText.getText().toString().trim();
                if (searchQuery.length() > 0) {
                    lastSearchTime = System.currentTimeMillis() / 1000;
                    if (!FLSearchManager.isNotBlank(searchQuery)) {
                        state = State.IDLE;
                        break;
                    }
                    if (!compactMode) {
                        clearSearchResults();
                        flipsearchItem.title = searchQuery;
                        flipsearchItem.name  = SearchResultItem.thirdPartyType;
                        flipsearchItem.extra = "flipsearch/article/" + searchQuery;
                        if (!FlipboardManager.isChinaRelease) {
                            searchAdapter.addItem(headerItem);
                            searchAdapter.addItem(flipsearchItem);
                            // clearSearchResults has just reset the offset to 0, so it becomes 2
                            // and later rows sort below the header and flipsearch row.
                            searchItemOffset += 2;
                        }
                        showResultsPage();
                        searchManager.searchLocal(searchQuery, localSearchObserver);
                        searchAdapter.addItem(placeholderItem);
                    }
                    listView.setAdapter(searchAdapter);
                    searchAdapter.notifyDataSetChanged();
                    state = State.DELAYING;
                    cancelDelayTimer();
                    delayTimer = new TimerTask() {

                        @Override
                        public void run() {
                            postInput(Input.DELAY_TIMER_FIRED);
                        }
                    };
                    // Typing "abc" quickly schedules three tasks; the first two are cancelled by
                    // the next edits, and only the last posts DELAY_TIMER_FIRED.
                    FlipboardManager.instance.sharedTimer.schedule(delayTimer, 250);
                } else {
                    clearSearchResults();
                }
                break;
            // Ignored unless still DELAYING, so a timer that fires after ENTER already started the
            // search does nothing. Compact mode starts its local search here; non-compact mode
            // started it on the text change.
            case DELAY_TIMER_FIRED:
                if (state == State.DELAYING) {
                    searchQuery = searchEditText.getText().toString().trim();
                    if (!FLSearchManager.isNotBlank(searchQuery)) {
                        state = State.IDLE;
                        break;
                    }
                    state = State.SEARCHING;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    resultCount = 0;

                    if (!compactMode) {
                        searchManager.search(searchQuery, Flap$SearchType.MEDIUM, searchObserver, null, -1);
                    } else {
                        searchManager.searchLocal(searchQuery, localSearchObserver);
                        searchManager.search(searchQuery, Flap$SearchType.MEDIUM2, searchObserver, null, -1);
                    }
                }
                break;
            // Accepted only from the current observer and for the current trimmed text, so a reply
            // to an older query is dropped. A MEDIUM reply with under 15 medium results chains
            // FULL. MEDIUM2 with an empty adapter chains FULL without the footer. FULL records
            // third-party results.
            case SEARCH_COMPLETE:
                if (args[0] == searchObserver && args[1].equals(searchEditText.getText().toString().trim())) {
                    state = State.DONE;
                    final long timeSpent = System.currentTimeMillis() - (Long)args[2];
                    lastQuery = searchEditText.getText().toString().trim();
                    // searchSucceeded is cleared only on error; SEARCH_RESULTS sets it, and
                    // otherwise it keeps its last value.
                    if (args.length > 3 && args[3] instanceof Throwable) {
                        searchSucceeded = false;
                    }
                    hideProgressBar();
                    searchAdapter.notifyDataSetChanged();
                    if (searchManager.searchType == Flap$SearchType.MEDIUM) {
                        searchItemOffset += mediumResultCount;
                        if (mediumResultCount < 15) {
                            // The chained FULL search returns state to SEARCHING, so its own
                            // completion is accepted later.
                            state = State.SEARCHING;
                            String query = searchManager.searchQuery;
                            searchManager.search(query, Flap$SearchType.FULL, searchObserver, null, -1);
                        }
                    } else if ((searchManager.searchType == Flap$SearchType.MEDIUM2) && searchAdapter.getCount() <= 0) {
                        listView.removeFooterView(footerView);
                        searchManager.search(searchEditText.getText().toString(), Flap$SearchType.FULL, searchObserver, null, -1);
                    } else if (searchManager.searchType == Flap$SearchType.FULL) {
                        resultType = FLSearchView.ResultType.third_party_search.name();
                        topResultOffered = false;
                        totalResults = usedSectionIds.size();
                    }

                    // One receive event is queued for each accepted completion, chained ones
                    // included.
                    UsageEventV2 eventLog = new UsageEventV2(UsageEventV2$EventAction.receive, UsageEventV2$EventCategory.search);
                    eventLog.setProperty(UsageEventV2$CommonEventData.number_items, resultCount);
                    eventLog.setProperty(UsageEventV2$CommonEventData.item_type, resultType);
                    eventLog.setProperty(UsageEventV2$CommonEventData.nav_from, navFrom);
                    eventLog.setProperty(UsageEventV2$CommonEventData.success, searchSucceeded ? 1: 0);
                    eventLog.setProperty(UsageEventV2$CommonEventData.time_spent, timeSpent);
                    eventLog.setProperty(UsageEventV2$CommonEventData.search_term, lastQuery);
                    eventLog.setValue("top_result_offered", topResultOffered ? 1 : 0);
                    eventLog.setValue("number_categories", totalResults);
                    eventLog.enqueue();
                }
                break;
            case SEARCH_ONE_RESULT:
                // Checks the manager's current query instead of args[1], so results for an older
                // query are dropped once the text has changed.
                if (args[0] == searchObserver && searchManager.searchQuery.equals(searchEditText.getText().toString().trim())) {
                    final SearchResultItem result = (SearchResultItem)args[2];
                    if (!compactMode) {
                        // Non-compact mode sends rows whose sectionId starts with "medium" to the
                        // capped medium path; that reads sectionId without a null check.
                        if (result.sectionId.startsWith("medium")) {
                            addMediumSearchResult(result);
                        } else {
                            addSearchResult(result);
                        }
                    } else {
                        if (addSearchResult(result)) {
                            ++resultCount;
                        }
                        // In compact mode the scroll is posted so it runs after the adapter change
                        // is laid out, and only while the list is still above the target row.
                        if (listView.getFirstVisiblePosition() < scrollTargetPosition) {
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.smoothScrollToPositionFromTop(scrollTargetPosition, 0, 250);
                                }
                            });
                        }
                    }
                }
                break;
            // More than three arguments means a MORE reply for the see-more row at args[3];
            // otherwise this is a first page that replaces the adapter's contents.
            case SEARCH_RESULTS:
                if (args[0] == searchObserver && args[1].equals(searchEditText.getText().toString().trim())) {
                    final ArrayList<SearchResultCategory> categories = (ArrayList<SearchResultCategory>)args[2];
                    searchSucceeded = true;
                    totalResults = categories.size();
                    resultCount = 0;
                    topResultOffered = false;
                    if (args.length > 3) {
                        resultType = FLSearchView.ResultType.more_results.name();
                        final int position = (Integer)args[3];
                        if (categories == null || categories.size() <= 0) {
                            // no new extra result
                            searchAdapter.removeItemAt(position);
                        } else {
                            SearchResultCategory cat = categories.get(0);
                            String name = cat.key;
                            if (cat.items != null) {
                                if (name == null && cat.items.size() > 0) {
                                    name = cat.items.get(0).name;
                                }
                                // The category is found by key, or by its first item's name. The
                                // row after that index is removed and the new items go there. With
                                // idx 5, row 6 is replaced, three items fill 6 to 8, and any new
                                // see-more row goes to 9. An index of 0 or less leaves the list
                                // unchanged.
                                int idx = searchAdapter.indexOfCategory(name);
                                if (idx > 0) {
                                    searchAdapter.removeItemAt(++idx);
                                    searchAdapter.items.addAll(idx, cat.items);
                                    searchAdapter.notifyDataSetChanged();
                                    resultCount = cat.items.size();
                                }
                                if (cat.footerText != null) {
                                    SearchResultItem item = new SearchResultItem();
                                    item.name = SearchResultItem.seeMoreType;
                                    item.extra = cat.footerText;
                                    item.title = cat.title;

                                    searchAdapter.insertItem(idx + cat.items.size(), item);
                                }
                            }
                        }
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        // The first page clears the adapter, then lists each category as a header,
                        // its items and an optional see-more row. Local results are merged in as a
                        // category first.
                        searchAdapter.clearItems();
                        resultType = FLSearchView.ResultType.initial_search.name();
                        if (categories != null && !categories.isEmpty()) {
                            // first page
                            final List<SearchResultItem> newItems = new ArrayList<>();
                            // Reads the first category's key with no null check.
                            topResultOffered = categories.get(0).key.contains(SearchResultItem.topResultType);
                            if (localResults != null && localResults.size() > 0) {
                                mergeLocalResults(categories);
                            }
                            for (SearchResultCategory category : categories) {
                                final SearchResultItem header = new SearchResultItem();
                                header.title = category.title;
                                header.name  = SearchResultItem.headerSubType;
                                header.sectionId = category.key;
                                newItems.add(header);

                                if (category.items != null) {
                                    newItems.addAll(category.items);
                                    resultCount += category.items.size();
                                }

                                // footerText carries the category's see-more cursor, which a
                                // MORE search sends back to get the rest of the category.
                                if (category.footerText != null) {
                                    SearchResultItem item = new SearchResultItem();
                                    item.name = SearchResultItem.seeMoreType;
                                    item.extra = category.footerText;
                                    item.title = category.title;
                                    newItems.add(item);
                                }
                            }

                            searchAdapter.items.addAll(newItems);
                            searchAdapter.notifyDataSetChanged();

                            // The footer is added once per results list; clearSearchResults and
                            // footer clicks remove it.
                            if (listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(footerView);
                            }
                        }

                        // Setting the adapter again after addFooterView lets the list wrap it with
                        // the footer.
                        listView.setAdapter(searchAdapter);
                    }
                }
                break;
            // Stores the local results and seen ids for mergeLocalResults and the duplicate
            // checks. Non-compact mode also inserts them at once, each at the advancing offset:
            // offset 2 with three results fills 2, 3 and 4 and leaves the offset at 5.
            case LOCAL_SEARCH_COMPLETE:
                if (args[0] == localSearchObserver) {
                    localResults = (List<SearchResultItem>)args[1];
                    seenItemIds = (HashSet<String>)args[2];
                    if (!compactMode) {
                        for (SearchResultItem result : localResults) {
                            searchAdapter.items.add(searchItemOffset, result);
                            searchAdapter.notifyDataSetChanged();
                            searchItemOffset++;
                        }
                        searchAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }

        if (oldState != state) {
            if (state == State.IDLE) {
                resetToDefaultList();
            } else {
                showResultsPage();
            }
        }
    }

    /**
     * Removes local results whose extra matches any remote item, then inserts the rest as one
     * category. Both localResults and categories are changed in place, so categories must be
     * mutable.
     */
    private void mergeLocalResults(List<SearchResultCategory> categories) {
        int localResultIdx = 0;
        // The local category goes at index 0, or at 1 after a top-result or promoted first
        // category, or at 2 when the second is promoted too: [top, promote, news] puts it at index
        // 2.
        if (categories.get(0).key.contains(SearchResultItem.topResultType) ||
                categories.get(0).key.contains(SearchResultItem.promoteType)) {
            localResultIdx = 1;
            if (categories.size() > 1 && categories.get(1).key.equals(SearchResultItem.promoteType)) {
                localResultIdx = 2;
            }
        }

        List<SearchResultItem> duplicates = null;
        for (SearchResultItem localItem : localResults) {
            for (SearchResultCategory category : categories) {
                for (SearchResultItem item : category.items) {
                    if (localItem.extra.equals(item.extra)) {
                        if (duplicates == null) {
                            duplicates = new ArrayList<>();
                        }
                        duplicates.add(localItem);
                    }
                }
            }
        }

        if (duplicates != null) {
            for (SearchResultItem item : duplicates) {
                localResults.remove(item);
            }
        }

        if (!localResults.isEmpty()) {
            SearchResultCategory myFlipboardSearch = new SearchResultCategory();
            myFlipboardSearch.items = localResults;
            myFlipboardSearch.title = getContext().getString(R.string.search_local_results_title);
            categories.add(localResultIdx, myFlipboardSearch);
        }
    }

    /**
     * Either the spinner is hidden or, in layouts without one, the loading row is removed from the
     * adapter.
     */
    @SuppressLint("NewApi")
    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.clearAnimation();
            progressBar.setVisibility(View.GONE);
        } else {
            searchAdapter.removeItem(placeholderItem);
        }
    }

    /**
     * TAB shows defaultSearchList only once it has been set; TOC shows the suggestions page.
     */
    private void resetToDefaultList() {
        if (rootScreenStyle == FlipboardManager$RootScreenStyle.TAB) {
            if (defaultSearchList != null) {
                defaultListAdapter.setItems(defaultSearchList);
                listView.setAdapter(defaultListAdapter);
            }
        } else {
            showSuggestions();
        }
    }

    /**
     * Last tie-breaker in compare, where higher values sort first, so headers lead and a collapsed
     * group row trails its section.
     */
    private static float sortPriority(SearchResultItem item) {
        if (item.name.contains(SearchResultItem.headerTopType)) {
            return Float.MAX_VALUE;
        }
        if (item.name.contains(SearchResultItem.headerSubType)) {
            return Float.MAX_VALUE;
        }
        if (item.name.contains(SearchResultItem.collapsedItemType)) {
            return -1.0f;
        }
        return 0.0f;
    }

    /**
     * TimerTask.cancel keeps a task that has not yet run from running; nulling the field makes
     * repeated calls no-ops.
     */
    private void cancelDelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * Resets all per-query state before a new search builds its rows. It switches the list to the
     * default view; TEXT_CHANGED puts the search adapter back afterwards.
     */
    private void clearSearchResults() {
        FlipboardManager.instance.checkUiThread("FLSearchView:clearSearchResults");
        collapsedItems.clear();
        pendingKeys.clear();
        usedSectionIds.clear();
        hideProgressBar();
        searchAdapter.clearItems();
        resetToDefaultList();
        searchItemOffset = 0;
        mediumResultCount = 0;
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
    }

    /**
     * The search key is handled as ENTER_PRESSED, which searches at once rather than waiting out
     * the 250 ms delay.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; other IME actions return false and keep their
        // default handling.
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            handleInput(Input.ENTER_PRESSED);
            handled = true;
        }
        return handled;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Every edit, programmatic setText included, becomes TEXT_CHANGED.
     */
    public void afterTextChanged(Editable s) {
        handleInput(Input.TEXT_CHANGED);
    }

    /**
     * Skips seen items and anything past the cap of maxCollapsedItems. It needs seenItemIds from a
     * completed local search. The id is stored as a String, converting an Integer extra. Rows are
     * then re-sorted from searchItemOffset.
     */
    private void addMediumSearchResult(SearchResultItem item) {
        FlipboardManager.instance.checkUiThread("FLSearchView:addMediumSearchResult");
        if ((item.extra != null && seenItemIds.contains(item.extra)) || mediumResultCount >= maxCollapsedItems) {
            return;
        }
        item.name = SearchResultItem.thirdPartyType;
        searchAdapter.addItem(item);
        String itemId = item.extra instanceof String ? (String) item.extra: String.valueOf((Integer)item.extra);
        seenItemIds.add(itemId);
        searchAdapter.sortFrom(this, searchItemOffset);
        mediumResultCount++;
    }

    /**
     * Returns false for already-seen items and, in compact mode, for sections starting with
     * "flipboard"; otherwise adds the row and returns true. A section's first item creates its
     * group and a sub header titled with magazineId. It also creates a top header, once per label.
     * Both headers copy the item's weight and score, so compare keeps them with their section.
     */
    private boolean addSearchResult(SearchResultItem item) {
        FlipboardManager.instance.checkUiThread("FLSearchView:addSearchResult");
        if (item.extra != null && seenItemIds != null && seenItemIds.contains(item.extra)) {
            return false;
        } else if (compactMode && item.sectionId != null && item.sectionId.startsWith("flipboard")) {
            return false;
        }
        FLSearchView$CollapsedItemList collapsed = collapsedItems.get(item.sectionId);
        if (collapsed == null) {
            collapsed = new FLSearchView$CollapsedItemList(this, item.sectionId, item.weight, item.score);
            collapsedItems.put(item.sectionId, collapsed);

            final SearchResultItem newItem = new SearchResultItem();
            newItem.title = item.magazineId;
            newItem.name  = SearchResultItem.headerSubType;
            newItem.sectionId = item.sectionId;
            newItem.magazineId = item.magazineId;
            newItem.url = item.url;
            newItem.label = item.label;
            newItem.weight = item.weight;
            newItem.score = item.score;
            if (item.label != null && !usedSectionIds.contains(item.label)) {
                usedSectionIds.add(item.label);
                final SearchResultItem topLevel = new SearchResultItem();
                topLevel.title = item.label;
                topLevel.name  = SearchResultItem.headerTopType;
                topLevel.sectionId = item.sectionId;
                topLevel.magazineId = item.magazineId;
                topLevel.url = item.url;
                topLevel.label = item.label;
                topLevel.weight = item.weight;
                topLevel.score = item.score;
                topLevel.partnerId = item.partnerId;
                searchAdapter.addItem(topLevel);
            }

            searchAdapter.addItem(newItem);
        }

        item.name = SearchResultItem.thirdPartyType;
        searchAdapter.addItem(item);
        collapsed.visibleItems.add(item);
        searchAdapter.sortFrom(this, searchItemOffset);
        // The group's own list is sorted too, so its last entries are the lowest-ranked rows, the
        // ones to hide.
        Collections.sort(collapsed.visibleItems, this);

        // A group collapses once it holds five rows. Four rows change nothing. The fifth hides the
        // last two rows and adds the group row, leaving three rows plus the group row. Each later
        // row is sorted in ahead of the group row, and the second-to-last entry is hidden, so
        // three rows stay visible.
        if (collapsed.collapsed && collapsed.visibleItems.size() > 3) {
            if (collapsed.collapsedItems.isEmpty()) { // hide the last items behind an expand item
                if (collapsed.visibleItems.size() > 4) {
                    for (int i = 0; i < 2; i++) {
                        SearchResultItem lastItem = collapsed.visibleItems.remove(collapsed.visibleItems.size() - 1);
                        collapsed.collapsedItems.add(lastItem);
                        searchAdapter.removeItem(lastItem);
                    }
                    collapsed.visibleItems.add(collapsed);
                    searchAdapter.addItem(collapsed);
                }
            } else {
                final SearchResultItem collapseItem = collapsed.visibleItems.remove(collapsed.visibleItems.size() - 2);
                collapsed.collapsedItems.add(collapseItem);
                searchAdapter.removeItem(collapseItem);
            }
        }
        return true;
    }

    /**
     * Stores the state name and the raw edit text; restoreState reads both.
     */
    public final void saveState(Bundle savedInstanceState) {
        savedInstanceState.putString("state_state", state.name());
        savedInstanceState.putString(FLSearchView.SEARCH_TEXT_KEY, searchEditText.getText().toString());
    }

    /**
     * The state is restored first. Setting non-empty text then fires TEXT_CHANGED, which moves
     * state to DELAYING and reruns the search after the delay. Saved empty text leaves the field
     * alone.
     */
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState.getString("state_state") != null) {
            state = State.valueOf(savedInstanceState.getString("state_state"));
        }
        final String savedSearchText = savedInstanceState.getString(FLSearchView.SEARCH_TEXT_KEY);
        if (savedSearchText != null && savedSearchText.length() != 0) {
            searchEditText.setText(savedSearchText);
        }
    }

    public void setOriginSectionId(String originSectionId) {
        this.originSectionId = originSectionId;
    }

    /**
     * Always stored. It reaches the adapter now only when IDLE; otherwise resetToDefaultList
     * applies it when the view returns to IDLE.
     */
    public void setDefaultSearchList(List<ContentDrawerListItem> newList) {
        defaultSearchList = newList;
        if (defaultListAdapter != null && state == State.IDLE) {
            defaultListAdapter.setItems(newList);
            defaultListAdapter.notifyDataSetChanged();
            listView.setSelectionAfterHeaderView();
        }
    }

    public SearchListAdapter getSearchAdapter() {
        return searchAdapter;
    }
}
