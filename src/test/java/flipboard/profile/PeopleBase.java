/*
 * Helpers shared by the profile, people-list and magazine tests. They create accounts in the
 * StandInServer's store, sign in through the app's manager, open MainActivity at a given tab, and
 * find or tap views by the exact text they show. openFollowers chains sign-in and the profile tab
 * with a tap on the profile's followers count.
 */
package flipboard.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import flipboard.activities.MainActivity;
import flipboard.service.FlipboardManager$LoginMessage;
import flipboard.testing.AppTest;
import standin.StandInServer;
import standin.Store;

/** What the tests of the profile, the people lists and the magazines share. */
abstract class PeopleBase extends AppTest {

    /** A new account on the stand-in server, with the password "secret". */
    static Store.Account newUser(String name) {
        // The lowercased name plus System.nanoTime keeps usernames apart across tests; the email
        // reuses it, so "Maker" gives something like "maker<nanos>@example.com".
        String username = name.toLowerCase() + System.nanoTime();
        return StandInServer.store().newAccount(username, username + "@example.com", "secret", name);
    }

    static void signIn(String username, String password) {
        // A lambda cannot assign a local, so the message goes into a one-slot array; a non-null
        // slot ends the wait.
        Object[] result = new Object[1];
        manager().login(username, password, true, (manager, message, arg) -> result[0] = message);
        waitFor("sign-in", () -> result[0] != null);
        // Any message other than SUCCEEDED fails the test, naming the user and the message.
        if (result[0] != FlipboardManager$LoginMessage.SUCCEEDED) {
            throw new AssertionError("sign-in of " + username + ": " + result[0]);
        }
    }

    /** The home tabs, opened at the given tab (3 notifications, 4 profile). */
    static MainActivity openTab(int tab) {
        // Turns off the first-launch flag in the settings preferences so the main screen opens
        // straight to its tabs; commit writes the flag synchronously, before the launch.
        manager().settingsPreferences.edit().putBoolean("do_first_launch", false).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("key_start_tab", tab);
        MainActivity main = launch(MainActivity.class, intent);
        settle(500);
        return main;
    }

    /** Signs the account in and opens its followers from the profile tab. */
    static Activity openFollowers(Store.Account me) {
        signIn(me.username, "secret");
        MainActivity main = openTab(4);
        View profile = main.tabPagerAdapter.getFragment(4).getView();
        waitFor("the numbers", () -> find(profile, "FOLLOWERS") != null);
        ((View) find(profile, "FOLLOWERS").getParent()).performClick();
        return follow(main);
    }

    /** The first view under root that shows the text, shown or not. */
    static TextView find(View root, String text) {
        // Searches depth-first with children in order. String.valueOf turns a null text into
        // "null", so equals does not throw.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row or tile of a list or grid that shows the text. */
    static void tapItem(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (find(child, text) != null) {
                // The adapter position comes from the view rather than the child index, so it
                // stays correct after the list has scrolled.
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no item shows " + text);
    }
}
