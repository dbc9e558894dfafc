/*
 * Checks the profile tab for a signed-in user and for a guest, the separate profile screen and the
 * notifications tab. It also checks another user's profile opened from a followers list, and that
 * recreating the profile screen leaves a single profile view. Data comes from the StandInServer's
 * store. Activities that a screen starts are read from Robolectric's shadow as intents rather than
 * launched.
 */
package flipboard.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.LoginActivity;
import flipboard.activities.MainActivity;
import flipboard.activities.ProfileActivity;
import flipboard.activities.SettingsActivity;
import flipboard.app.R;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab, the profile screen and the notifications tab. */
public class ProfileTest extends PeopleBase {

    /**
     * Takes the main activity's next started intent and returns its class name; each call consumes
     * one intent.
     */
    static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileShowsTheAccountItsNumbersAndMagazines() {
        signIn("ava", "secret1");
        MainActivity main = openTab(4);
        // the tab's view is read each time: the pager may make it again while the account loads
        waitFor("the numbers and magazines", () -> find(main.tabPagerAdapter.getFragment(4).getView(), "MAGAZINES") != null
                && find(main.tabPagerAdapter.getFragment(4).getView(), "Pocket Gear") != null);
        View profile = main.tabPagerAdapter.getFragment(4).getView();
        List<String> texts = texts(profile);
        assertTrue(texts.toString(), texts.contains("Ava Reader") && texts.contains("Pocket Gear") && texts.contains("Create a magazine"));
        // A count appears just before its label in the text order, for example "1" followed by
        // "MAGAZINES".
        assertEquals("1", texts.get(texts.indexOf("MAGAZINES") - 1));

        tapItem((AbsListView) profile.findViewById(R.id.magazine_grid), "Pocket Gear");
        // A tap on the magazine tile starts an activity whose sid is the magazine's section id.
        assertEquals("flipboard/magazine/m-gear", shadowOf(main).getNextStartedActivity().getStringExtra("sid"));
        find(profile, "Settings").performClick();
        assertEquals(SettingsActivity.class.getName(), started(main));

        // the profile screen, as the user's card opens it
        Intent intent = ProfileActivity.createIntent(main, null, GenericFragmentActivity.TYPE_USER_PROFILE_FRAGMENT);
        // The profile shown is chosen by user id through EXTRA_USERID.
        intent.putExtra(ProfileActivity.EXTRA_USERID, "ava");
        ProfileActivity screen = launch(ProfileActivity.class, intent);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Pocket Gear"));
    }

    @Test
    public void anonymousProfileOffersSignInAndRefusesFindFriends() {
        MainActivity main = openTab(4);
        View profile = main.tabPagerAdapter.getFragment(4).getView();
        assertTrue(texts(profile).contains("Guest"));

        find(profile, "Find friends").performClick();
        settle(100);
        // For a guest, "Find friends" shows the fragment tagged "login" and starts no activity.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("login"));
        assertNull(shadowOf(main).getNextStartedActivity());

        find(profile, "Sign in").performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        find(profile, "Create account").performClick();
        assertEquals(CreateAccountActivity.class.getName(), started(main));
    }

    @Test
    public void notificationsTabShowsWhatHappenedToTheUser() {
        Store.Account me = newUser("Nora");
        // The notification is placed in the store before sign-in, so it is already there when the
        // tab first loads.
        StandInServer.store().notify(me, StandInServer.store().findAccount("ben"), "is now following you");
        signIn(me.username, "secret");
        MainActivity main = openTab(3);
        View tab = main.tabPagerAdapter.getFragment(3).getView();
        waitFor("the notification", () -> texts(tab).contains("Ben Baker is now following you"));
    }

    /** Another person's profile opens on its profile page, with their name, though they flipped nothing. */
    @Test
    public void anotherPersonsEmptyProfileShowsTheirName() {
        Store.Account me = newUser("Host");
        // The quiet account follows the host in the store only; it never signs in.
        newUser("Quiet").followingUsers.add(me.uid);
        Activity followers = openFollowers(me);
        // getWrappedList returns the plain list view that find and tapItem search.
        AbsListView list = UserListTest.list(followers).getWrappedList();
        waitFor("the follower", () -> find(list, "Quiet") != null);
        tapItem(list, "Quiet");
        Activity opened = follow(followers);
        waitFor("their name", () -> texts(opened.getWindow().getDecorView()).contains("Quiet"));
    }

    /** A turn of the device keeps one profile. */
    @Test
    public void profileScreenKeepsOneProfileWhenRecreated() {
        Intent intent = ProfileActivity.createIntent(RuntimeEnvironment.getApplication(), null, GenericFragmentActivity.TYPE_USER_PROFILE_FRAGMENT);
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        // recreate tears the activity down and builds it again from its saved state. The container
        // must then hold one child, not a restored profile alongside a new one.
        screen.recreate();
        settle(100);
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fragment_container)).getChildCount());
    }
}
