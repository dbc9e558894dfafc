/*
 * Drives the app's search screen under Robolectric and checks the rows the search list shows
 * against the sections seeded in StandInServer. searchTab builds a MainActivity past its first
 * launch, keeps it in home and keeps its search ListView in list. The helpers type, rows,
 * waitForRow and tap all act on that stored list, so each test must first call searchTab or assign
 * list itself. rows reduces every adapter row to its first text, which is what the assertions
 * compare. tap sends a click either to the list's item click or, for a row with no item behind it,
 * to the row view itself.
 */
package flipboard.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flipboard.activities.MainActivity;
import flipboard.activities.SearchTabletActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.app.R;
import flipboard.gui.FLSearchView;
import flipboard.gui.tabs.SlidingTabLayout;
import flipboard.objs.SearchResultItem;
import flipboard.testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (FLSearchView in the search tab and on its own screen) against the stand-in server, which
 * finds its seeded sections: the topics, the sources "The Daily Circuit", "Field Notes" and
 * "Slow Road", two magazines and the people.
 */
public class SearchTest extends AppTest {
    /**
     * Text of the footer row that asks for the full search; tests wait for it as the sign that the
     * compact results have arrived.
     */
    static final String LOAD_MORE = "Load more results";

    /**
     * Set by searchTab; tests send new intents through it and follow the activities it starts.
     */
    ActivityController<MainActivity> home;
    /**
     * The result list that every helper reads; searchTab assigns it, or a test assigns it after
     * opening the search screen itself.
     */
    ListView list;

    /** The home after first run, on its search tab. */
    ListView searchTab() {
        // Clearing the first launch and waiting for popular searches before the activity is built
        // means the tab has its popular searches to show when it first lays out.
        manager().clearFirstLaunch();
        waitFor("the popular searches", () -> manager().popularSearches != null);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        ((SlidingTabLayout) home.get().findViewById(R.id.sliding_tabs)).getTabView(2).performClick();
        // Tab 2 is the search tab clicked above; the short settle lets the pager attach that
        // fragment's view before it is looked up.
        settle(200);
        // getFragment(2) must match the tab clicked above, and its view must already exist for the
        // lookup to find the list.
        list = (ListView) home.get().tabPagerAdapter.getFragment(2).getView().findViewById(R.id.search_list);
        return list;
    }

    /**
     * Finds the search field beside the list in their shared parent and sets its text; the tests
     * then wait for rows, with no search key press.
     */
    void type(String query) {
        ((EditText) ((View) list.getParent()).findViewById(R.id.search_edit_text)).setText(query);
    }

    /** The rows of the list as the user reads them: the first text of each. */
    static List<String> rows(ListView list) {
        // Builds a fresh view for every adapter position, headers and footer included, so rows off
        // screen count too; a row with no text gives an empty string, as the "" entry after a
        // group header shows.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = texts(list.getAdapter().getView(i, null, list));
            rows.add(texts.isEmpty() ? "" : texts.get(0));
        }
        return rows;
    }

    void waitForRow(String row) {
        // The message is built once, before waiting, so on timeout it shows the rows as they were
        // when the wait began.
        waitFor("row " + row + " in " + rows(list), () -> rows(list).contains(row));
    }

    void tap(String row) {
        // The row must be present: indexOf gives -1 for a missing text, and that position is
        // passed on unchanged.
        tap(rows(list).indexOf(row));
    }

    void tap(int position) {
        View view = list.getAdapter().getView(position, null, list);
        // Header rows and the load-more footer have no item at their position, so they get a
        // direct click on the built view; result rows go through performItemClick, with the
        // position passed as the id too.
        if (list.getItemAtPosition(position) == null) {
            view.performClick(); // the footer takes its own clicks
        } else {
            list.performItemClick(view, position, position);
        }
    }

    static View withText(View view, String text) {
        // Returns the view that first finds under view that is a TextView showing exactly this
        // text.
        return first(view, found -> found instanceof TextView && text.contentEquals(((TextView) found).getText()));
    }

    @Test
    public void searchFromTheTabOpensAResult() {
        searchTab();
        // Before any query the list shows the popular searches, grouped under their own headers.
        assertEquals(Arrays.asList("Popular searches", "Topics", "technology", "science", "travel", "food",
                "Sources", "circuit", "field notes", "slow road"), rows(list));
        tap("travel");
        // Tapping a popular search runs it; the footer is the last row to appear once the results
        // are in.
        waitForRow(LOAD_MORE);
        // A top result comes first, then each category under its header row, then the footer.
        assertEquals(Arrays.asList("Top Result", "Travel", "Topics", "Travel", "Sources", "Slow Road", LOAD_MORE), rows(list));
        tap("Slow Road");
        Activity section = follow(home.get());
        // From the search tab, a source result opens as a section screen.
        assertTrue(section instanceof SectionTabletActivity);
        waitFor("the section's items", () -> texts(section.getWindow().getDecorView()).contains("Packing light for a long trip"));
    }

    @Test
    public void onItsOwnScreenAResultOpensWithoutFollowing() {
        // The root screen style that tablets have: search on a content drawer screen of its own.
        manager().settingsPreferences.edit().putBoolean("settings_tab_homescreen", false).commit();
        manager().clearFirstLaunch();
        waitFor("popular searches", () -> manager().popularSearches != null);
        // On this screen style the search has its own SearchTabletActivity, so the list is looked
        // up on that screen rather than on a tab.
        SearchTabletActivity screen = launch(SearchTabletActivity.class);
        // Clicking the popular search "field notes" runs it.
        withText(screen.getWindow().getDecorView(), "field notes").performClick();
        list = (ListView) screen.findViewById(R.id.search_list);
        waitForRow(LOAD_MORE);
        assertEquals(Arrays.asList("Top Result", "Field Notes", "Sources", "Field Notes", LOAD_MORE), rows(list));
        tap("Field Notes");
        Activity section = follow(screen);
        // The section opens by its source id, but opening it does not add it to the user's
        // follows.
        assertEquals("flipboard/source/fieldnotes", section.getIntent().getStringExtra("sid"));
        assertFalse(manager().currentUser.getSectionById("flipboard/source/fieldnotes").isFollowing());
    }

    @Test
    public void ownSectionsComeBeforeTheServersAndANewQueryReplacesTheRows() {
        searchTab();
        // "cover" finds the home section (Cover Stories) here and "Discoveries..." (Science) there.
        home.newIntent(new Intent().putExtra("key_search_text", "cover"));
        // A query sent as a new intent extra runs as if typed; the user's own sections sit under
        // their own header, between the top result and the server's categories.
        waitForRow(LOAD_MORE);
        assertEquals(Arrays.asList("Top Result", "Science", "In your News Reader", "Cover Stories", "Topics", "Science", LOAD_MORE), rows(list));
        // A second intent replaces the earlier rows rather than adding to them; the test waits for
        // "Slow Road" rather than the footer, which the first query's rows already held.
        home.newIntent(new Intent().putExtra("key_search_text", "road"));
        waitForRow("Slow Road");
        assertEquals(Arrays.asList("Top Result", "Slow Road", "Sources", "Slow Road", LOAD_MORE), rows(list));
    }

    @Test
    public void anOwnMagazineAmongTheOwnSectionsOpensThatMagazine() {
        // One-slot array so the login callback can store its message; any non-null message ends
        // the wait, whatever the outcome.
        Object[] result = new Object[1];
        manager().login("ava", "secret1", true, (s, m, a) -> result[0] = m);
        waitFor("sign-in", () -> result[0] != null);
        searchTab();
        // The user's magazines load after sign-in; until they do, the own-section group cannot
        // hold the magazine.
        waitFor("ava's magazines", () -> !manager().currentUser.getMagazines().isEmpty());
        type("gear");
        waitForRow(LOAD_MORE);
        List<String> rows = rows(list);
        // The own magazine is the row right after the own-sections header; its position depends on
        // what else is found, so it is located rather than fixed.
        int own = rows.indexOf("In your News Reader") + 1;
        assertEquals("Pocket Gear", rows.get(own));
        tap(own);
        Activity magazine = follow(home.get());
        // The tap opens the magazine's own section id.
        assertEquals("flipboard/magazine/m-gear", ((SectionTabletActivity) magazine).getCurrentSection().getSectionId());
        waitFor("its items", () -> texts(magazine.getWindow().getDecorView()).contains("A pocket computer that lasts a week"));
    }

    @Test
    public void seeMoreFillsTheCategoryAndLoadMoreAddsTheOtherServicesAtTheEnd() {
        searchTab();
        // A one-letter query matches enough topics that the compact page cuts the category short
        // with a See more row.
        type("o");
        waitForRow(LOAD_MORE);
        // Rows 0 to 3 come before the topics group and are not checked.
        List<String> firstPage = rows(list);
        assertEquals(Arrays.asList("Topics", "Technology", "Science", "Travel", "See more Topics", "Sources"),
                firstPage.subList(4, 10));
        tap("See more Topics");
        // Music is one of the topics the See more page brings, so its arrival marks that page as
        // loaded.
        waitForRow("Music");
        List<String> more = rows(list);
        // The rest of the topics take the place of the row; the last page brings no new one.
        assertEquals(Arrays.asList("Topics", "Technology", "Science", "Travel", "Food", "Sports", "Design", "Business", "Music", "Sources"),
                more.subList(4, 14));
        // Only the expanded category loses its See more row; the one for Sources stays.
        assertFalse(more.contains("See more Topics"));
        assertTrue(more.contains("See more Sources"));

        // Load more: the full search. What the compact page showed stays, the other services'
        // results (the stand-in's Twitter list, in a group of its own) come below it, and the
        // footer goes. (The list is taken off the screen first: its smooth scroll to the new rows
        // would run frame after frame on Robolectric's standing clock.)
        ((ViewGroup) list.getParent()).removeView(list);
        tap(LOAD_MORE);
        // "Reading list" is the last row the full search adds; the settle lets the rest of that
        // update run.
        waitForRow("Reading list");
        settle(200);
        List<String> all = rows(list);
        // The last row of more was the footer; the full search keeps every row above it in place
        // and puts the other services' group where the footer was.
        assertEquals(more.subList(0, more.size() - 1), all.subList(0, more.size() - 1));
        assertEquals(Arrays.asList("Twitter", "", "Reading list"), all.subList(more.size() - 1, all.size()));
    }

    @Test
    public void withNothingForTheCompactPageTheFullSearchComesAtOnce() {
        searchTab();
        // A query that the compact page finds nothing for goes straight to the full search, so no
        // footer appears and the test waits for the appended row instead.
        type("books");
        waitForRow("Reading list");
        settle(200);
        assertEquals(Arrays.asList("Twitter", "", "Reading list"), rows(list));
    }

    @Test
    public void anEmptyQueryOrBackBringsThePopularSearchesBack() {
        searchTab();
        type("travel");
        waitForRow(LOAD_MORE);
        // A query of spaces only counts as empty and brings the popular searches back at once,
        // with no wait.
        type("   ");
        assertEquals("Popular searches", rows(list).get(0));
        type("travel");
        waitForRow(LOAD_MORE);
        // The first back press clears the results instead of leaving; only the second one finishes
        // the activity.
        home.get().onBackPressed();
        assertEquals("Popular searches", rows(list).get(0));
        assertFalse(home.get().isFinishing());
        home.get().onBackPressed();
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void offlineTheSearchKeyShowsAToastAndSearchesNothing() {
        searchTab();
        // Clearing the active network and broadcasting the change lets the app see that it is
        // offline before the search key is pressed.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(100);
        type("food");
        ((EditText) home.get().findViewById(R.id.search_edit_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The long settle gives any search time to return rows, so an empty list afterwards shows
        // that nothing was searched.
        settle(1000);
        assertEquals(Arrays.asList("No network connection."), texts(ShadowToast.getLatestToast().getView()));
        assertEquals(Arrays.asList(), rows(list));
    }

    /** Rows of one score and weight, two top headers or a row without a section id, order the same asked either way. */
    @Test
    public void rowsOfEqualScoreCompareTheSameEitherWay() {
        // searchTab returns the list; walking up its parents reaches the FLSearchView that holds
        // it, whose compare is tested directly.
        View view = searchTab();
        while (!(view instanceof FLSearchView)) {
            view = (View) view.getParent();
        }
        FLSearchView search = (FLSearchView) view;
        // Two pairs whose rows differ only in section id: two top headers with different ids, and
        // two third-party rows, one of them with a null id.
        SearchResultItem[][] pairs = {
                {row(SearchResultItem.headerTopType, "twitter_list"), row(SearchResultItem.headerTopType, "shelf_list")},
                {row(SearchResultItem.thirdPartyType, "twitter_list"), row(SearchResultItem.thirdPartyType, null)}};
        for (SearchResultItem[] pair : pairs) {
            // Swapping the arguments must flip the sign of the result, and a result of zero must
            // stay zero.
            assertEquals(-Integer.signum(search.compare(pair[0], pair[1])), Integer.signum(search.compare(pair[1], pair[0])));
        }
    }

    /**
     * A bare SearchResultItem with only name and section id set; the pairs above pass a type
     * constant as the name.
     */
    static SearchResultItem row(String name, String sectionId) {
        SearchResultItem row = new SearchResultItem();
        row.name = name;
        row.sectionId = sectionId;
        return row;
    }
}
