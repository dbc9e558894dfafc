/*
 * Shared base for the following tests. signUp makes a fresh account with a nanoTime suffix on its
 * name, since the store keeps accounts from earlier tests; follow adds sections to the current
 * user and waits until the stored user state mentions each id; followingTab and page open the home
 * pager's second tab and its sub-pages; list and serverSections read results back from the views
 * and the store. Tests call them in that order, so the tab is built with the sections already
 * followed.
 */
package flipboard.following;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import flipboard.activities.MainActivity;
import flipboard.app.R;
import flipboard.service.Section;
import flipboard.testing.AppTest;
import standin.StandInServer;
import standin.Store;

/**
 * What the following tests share: a new user of the stand-in server (its state lives on across
 * tests, so the seed users stay as they are), the sections they follow, the following tab.
 */
abstract class Following extends AppTest {
    /** The pager of the home tabs (MainActivity$$ViewInjector). */
    static final int HOME_PAGER = R.id.pager;
    /**
     * Each array holds id, title and feed type, read by index in follow.
     */
    static final String[] SCIENCE = {"flipboard/topic/science", "Science", "topic"};
    static final String[] TRAVEL = {"flipboard/topic/travel", "Travel", "topic"};
    static final String[] BEN = {"flipboard/user/1002", "Ben Baker", "profile"};

    /** Creates a new account and signs in with it; gives its uid. */
    static String signUp(String name) {
        String username = name + System.nanoTime();
        Object[] answer = new Object[1];
        manager().createAccount(username, username + "@example.com", "secret1", null, "en", "en_US", (m, message, arg) -> answer[0] = message);
        // The callback message alone is not taken as done; the current user must also have stopped
        // being anonymous.
        waitFor("the new account", () -> answer[0] != null && !manager().currentUser.isAnonymous());
        return manager().currentUser.uid;
    }

    /** Follows the sections, as a follow button does, and waits for the server to have them. */
    static void follow(String[]... sections) {
        for (String[] s : sections) {
            Section section = new Section(s[0], s[1], "flipboard", null, false);
            // The feed type from the third element is set on meta before the section is followed.
            section.meta.feedType = s[2];
            manager().currentUser.followSection(section, false, null);
            // Looked up once per section; when the store has no account for the uid, the wait is
            // skipped.
            Store.Account account = StandInServer.store().accounts.get(manager().currentUser.uid);
            if (account != null) {
                waitFor("the follow on the server", () -> {
                    // Takes the store's lock while reading the account's state, the same lock
                    // serverSections and requests take.
                    synchronized (StandInServer.store()) {
                        // String.valueOf turns a missing state into the text null, so the check
                        // fails rather than throws until the state appears.
                        return String.valueOf(account.states.get("user")).contains(s[0]);
                    }
                });
            }
        }
    }

    /** The home tabs, on the following tab. */
    static MainActivity followingTab() {
        // With first launch cleared, MainActivity stays the home instead of asking for first run.
        manager().clearFirstLaunch();
        MainActivity main = launch(MainActivity.class);
        ((ViewPager) main.findViewById(HOME_PAGER)).setCurrentItem(1);
        settle(300);
        return main;
    }

    /** A page of the following tab: 0 the grid, 1 people, 2 topics. */
    static Fragment page(MainActivity main, int position) {
        // The tag follows the pager adapter's naming, android:switcher then pager id then
        // position, so this is the following tab at position 1; it exists only once that page has
        // been made, which is why followingTab selects it first.
        Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + HOME_PAGER + ":1");
        ((ViewPager) tabs.getView().findViewById(R.id.toc_sub_tabs_pager)).setCurrentItem(position);
        settle(100);
        // Same tag pattern, one level down, in the tab's child fragment manager for the chosen
        // sub-page.
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.toc_sub_tabs_pager + ":" + position);
    }

    /** The first list in the view's tree. */
    static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        ListView found = null;
        // Depth first: stops at the first child subtree that yields a list and skips children that
        // are not groups, so the cast above only ever sees groups in the recursion.
        for (int i = 0; found == null && i < group.getChildCount(); i++) {
            found = group.getChildAt(i) instanceof ViewGroup ? list(group.getChildAt(i)) : null;
        }
        return found;
    }

    /** The titles of the sections that the server keeps for the user, in order. */
    static List<String> serverSections(String uid) {
        List<String> titles = new ArrayList<>();
        synchronized (StandInServer.store()) {
            JsonObject state = StandInServer.store().accounts.get(uid).states.get("user");
            // An account with no user state, or whose data lacks sections, gives an empty list.
            if (state != null && state.getAsJsonObject("data").has("sections")) {
                for (JsonElement section : state.getAsJsonObject("data").getAsJsonArray("sections")) {
                    titles.add(section.getAsJsonObject().get("title").getAsString());
                }
            }
        }
        return titles;
    }
}
