/*
 * Walks first run from the launcher with Robolectric. openPicker follows the launcher to
 * FirstRunActivity and jumps its vertical pager to the picker page; pick taps unselected tags in
 * the category cloud; sectionTitles reads the current user's sections so tests can check that
 * picked topics became followed sections. Tests steer the flow through settings preferences such
 * as has_previous_session and experiment_1, and hand a child form's result back to first run by
 * hand with receiveResult, so first run's result handling runs in the test.
 */
package flipboard.firstrun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.FirstRunActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.LoginActivity;
import flipboard.activities.MainActivity;
import flipboard.app.R;
import flipboard.service.Section;
import flipboard.testing.AppTest;
import standin.StandInServer;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * First run from the launcher: the topic picker, then (anonymous) account creation or the feed
 * built at once, as the first-launch flags and the account-creation test group decide.
 */
public class FirstRunTest extends AppTest {

    /** The launcher's first run, on the picker page. */
    static FirstRunActivity openPicker() {
        Activity firstRun = follow(launch(LaunchActivity.class));
        assertTrue(firstRun instanceof FirstRunActivity);
        ((VerticalViewPager) firstRun.findViewById(R.id.first_run_pager)).setCurrentItem(1, false);
        settle(200);
        return (FirstRunActivity) firstRun;
    }

    /** Taps the cloud's tags from the first on until count are picked; their titles. */
    static List<String> pick(Activity firstRun, int count) {
        ViewGroup cloud = (ViewGroup) firstRun.findViewById(R.id.category_picker_cloud);
        List<String> picked = new ArrayList<>();
        // The loop ends only once count tags are picked; tags already selected are skipped but
        // still move i on, so with tag 0 selected and count 2, tags 1 and 2 are tapped. The cloud
        // must hold enough unselected tags, since getChildAt gives null past its last child.
        for (int i = 0; picked.size() < count; i++) {
            TextView tag = (TextView) cloud.getChildAt(i);
            if (!tag.isSelected()) {
                tag.performClick();
                picked.add(tag.getText().toString());
            }
        }
        return picked;
    }

    static List<String> sectionTitles() {
        List<String> titles = new ArrayList<>();
        // Titles follow the user's section order; the tests compare with containsAll, so that
        // order does not matter to them.
        for (Section section : manager().currentUser.sections) {
            titles.add(section.getTitle());
        }
        return titles;
    }

    @Test
    public void firstRunPicksTopicsCreatesTheAccountAndOpensTheHome() {
        FirstRunActivity firstRun = openPicker();
        // A topic found through the picker's search bar, then the rest from the cloud.
        ((EditText) firstRun.findViewById(R.id.category_picker_search_bar)).setText("scien");
        ViewGroup cloud = (ViewGroup) firstRun.findViewById(R.id.category_picker_cloud);
        // The bar searches once typing pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Exactly one child means the cloud now shows only the search result.
        waitFor("search results", () -> cloud.getChildCount() == 1);
        assertEquals("Science", texts(cloud).get(0));
        cloud.getChildAt(0).performClick();
        firstRun.findViewById(R.id.empty_view).performClick();
        List<String> picked = pick(firstRun, 4);
        // Science was picked through search, not by pick, so it is added by hand: four from the
        // cloud plus one makes the five the count shows.
        picked.add("Science");
        assertEquals("5 topics picked", ((TextView) firstRun.findViewById(R.id.selection_count)).getText().toString());
        firstRun.findViewById(R.id.empty_selection_hint).performClick();

        Activity create = follow(firstRun);
        assertTrue(create instanceof CreateAccountActivity);
        AccountTest.submit(create, "dora_firstrun", "dora.firstrun@example.com", "secret4");
        waitFor("the account", create::isFinishing);
        // The form's result is passed to first run with the intent it was started with, and first
        // run then finishes into the home.
        shadowOf(firstRun).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

        waitFor("the feed", firstRun::isFinishing);
        Activity home = follow(firstRun);
        assertTrue(home instanceof MainActivity);
        assertEquals(StandInServer.store().findAccount("dora_firstrun").uid, manager().currentUser.uid);
        assertTrue(sectionTitles().containsAll(picked));
        // First run is over: the launcher opens the home.
        assertEquals(MainActivity.class.getName(), shadowOf(launch(LaunchActivity.class)).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The flags choose the path: while first launch is pending the home sends to first run; in
     * the feed-first group of the account-creation test, Done (from the minimum on) builds the
     * feed at once, with no account, and ends first run.
     */
    @Test
    public void flagsChooseTheFirstRunPath() {
        // Only create runs; with first launch still pending, MainActivity already asks for
        // FirstRunActivity at that point.
        MainActivity early = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(FirstRunActivity.class.getName(), shadowOf(early).getNextStartedActivity().getComponent().getClassName());
        // Set before openPicker, so the first-run activity is created in this group.
        manager().settingsPreferences.edit().putInt("experiment_1", 1).commit();
        FirstRunActivity firstRun = openPicker();
        List<String> picked = pick(firstRun, 4);
        firstRun.findViewById(R.id.empty_selection_hint).performClick();
        settle(100);
        // Four picks are below the minimum here: after Done and a settle, first run has not
        // finished.
        assertFalse(firstRun.isFinishing());
        // One more pick makes five, and the next Done builds the feed.
        picked.addAll(pick(firstRun, 1));
        firstRun.findViewById(R.id.empty_selection_hint).performClick();
        waitFor("the feed", firstRun::isFinishing);
        assertTrue(follow(firstRun) instanceof MainActivity);
        assertTrue(manager().currentUser.isAnonymous());
        assertTrue(sectionTitles().containsAll(picked));
        assertFalse(manager().isFirstLaunchPending());
    }

    /**
     * Outside the test group, "sign in instead" on the account form turns first run to sign-in,
     * which ends at the home.
     */
    @Test
    public void accountFormSendsFirstRunToSignIn() {
        FirstRunActivity firstRun = openPicker();
        // Five picks, enough for Done to go on to the account form outside the test group.
        pick(firstRun, 5);
        firstRun.findViewById(R.id.empty_selection_hint).performClick();
        Activity create = follow(firstRun);
        create.findViewById(R.id.form_link).performClick();
        // The form's result is passed back by hand after its sign-in link is tapped, and first run
        // then starts LoginActivity.
        shadowOf(firstRun).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        Activity login = follow(firstRun);
        assertTrue(login instanceof LoginActivity);
        AccountTest.submit(login, "ava", "secret1");
        waitFor("the sign-in", login::isFinishing);
        assertTrue(follow(login) instanceof MainActivity);
        assertFalse(manager().isFirstLaunchPending());
    }

    /** A returning user who signed out gets the cover, then the category grid with its preselection. */
    @Test
    public void returningSignedOutUserGetsTheCategoryGrid() {
        // has_previous_session makes the launcher's first run open on the cover with its
        // build-feed button.
        manager().settingsPreferences.edit().putBoolean("has_previous_session", true).commit();
        Activity firstRun = follow(launch(LaunchActivity.class));
        firstRun.findViewById(R.id.build_feed_cover_button).performClick();
        ViewGroup grid = (ViewGroup) firstRun.findViewById(R.id.first_run_categories_grid);
        // Child 0 is selected before any tap; child 2 becomes selected only through the tap below.
        assertTrue(grid.getChildAt(0).isSelected());
        grid.getChildAt(2).performClick();
        assertTrue(grid.getChildAt(2).isSelected());
        firstRun.findViewById(R.id.first_run_done_button).performClick();
        // Done sends this user on to CreateAccountActivity.
        assertEquals(CreateAccountActivity.class.getName(), shadowOf(firstRun).getNextStartedActivity().getComponent().getClassName());
    }

    /** In the feed-first group, Done while offline builds nothing: first run stays, and Done stays a build. */
    @Test
    public void offlineDoneInTheFeedFirstGroupKeepsFirstRun() {
        manager().settingsPreferences.edit().putInt("experiment_1", 1).commit();
        FirstRunActivity firstRun = openPicker();
        pick(firstRun, 5);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network and broadcasting the connectivity change lets the app learn
        // it is offline before Done is tapped.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(100);
        firstRun.findViewById(R.id.empty_selection_hint).performClick();
        settle(100);
        // First launch is still pending, so nothing was built and first run was not ended.
        assertTrue(manager().isFirstLaunchPending());
        assertTrue(manager().isThirdFlag);
    }
}
