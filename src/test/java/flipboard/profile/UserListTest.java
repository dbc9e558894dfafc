/*
 * Tests the lists of people: followers paged from the server, suggestions with follow-all and
 * unfollow, friends on a connected or unconnected service, and friends found from the device's
 * contacts in batches. Accounts and links are set up in the StandInServer's store before sign-in,
 * and the screens are opened through openFollowers or findFriends. Results are read from the
 * sticky-header list's adapter as FeedSectionLink rows and checked against the store. The Contacts
 * provider serves a fixed address book to the app's queries, so the email lookup always gets the
 * same input.
 */
package flipboard.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.MainActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.R;
import flipboard.gui.FollowButton;
import flipboard.objs.FeedSectionLink;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lists of people: followers, friends to find, contacts. */
public class UserListTest extends PeopleBase {

    /**
     * Reads the adapter's item at a position as a FeedSectionLink, whether or not its row is laid
     * out.
     */
    static FeedSectionLink row(StickyListHeadersListView list, int position) {
        return (FeedSectionLink) list.getAdapter().getItem(position);
    }

    @Test
    public void followersComeOnePageThenTheNext() {
        Store.Account me = newUser("Popular");
        Store.Account fan = null;
        // Creates 25 fans, FanA through FanY, each following the new user in the store; fan is
        // left holding the last one, FanY.
        for (char c = 'A'; c < 'A' + 25; c++) {
            fan = newUser("Fan" + c);
            fan.followingUsers.add(me.uid);
        }
        Activity followers = openFollowers(me);
        StickyListHeadersListView list = list(followers);
        // The first page holds 20 rows. Selecting row 19, the last one loaded, makes the list
        // fetch the next page, which brings in the remaining 5.
        waitFor("the first page", () -> list.getAdapter().getCount() == 20);
        list.setSelection(19);
        waitFor("the next page", () -> list.getAdapter().getCount() == 25);
        // Rows keep the order in which the fans were created.
        assertEquals("FanA", row(list, 0).title);
        assertEquals("FanY", row(list, 24).title);

        // following one of them back
        list.setSelection(24);
        settle(100);
        // The name's grandparent is the row view, and the follow area is found inside it.
        View name = find(list, "FanY");
        ((View) name.getParent().getParent()).findViewById(R.id.user_row_follow_area).performClick();
        // fan is reassigned in the loop, so a lambda cannot capture it; its uid is copied into an
        // effectively final local.
        String fanId = fan.uid;
        waitFor("the follow", () -> me.followingUsers.contains(fanId));

        // a tap on another opens that person's profile
        tapItem(list.getWrappedList(), "FanX");
        SectionTabletActivity opened = (SectionTabletActivity) follow(followers);
        // FanX is row 23, and the opened section's id is that account's profile id.
        assertEquals(StandInServer.store().accounts.get(row(list, 23).userId).profileId(), opened.getCurrentSection().getSectionId());
    }

    @Test
    public void followAllFollowsEveryoneInTheGroup() {
        Store.Account me = newUser("Joiner");
        signIn(me.username, "secret");
        MainActivity main = openTab(4);
        find(main.tabPagerAdapter.getFragment(4).getView(), "Find friends").performClick();
        FragmentActivity friends = (FragmentActivity) follow(main);
        StickyListHeadersListView list = (StickyListHeadersListView) friends.findViewById(R.id.list_view);
        // Suggestions load after the screen opens, so the wait runs until the adapter holds more
        // than one item.
        waitFor("suggestions", () -> list.getAdapter().getCount() > 1);

        find(list, "Follow all").performClick();
        settle(100);
        // "Follow all" asks first, through a dialog fragment tagged "follow_all_confirmation".
        DialogFragment confirm = (DialogFragment) friends.getSupportFragmentManager().findFragmentByTag("follow_all_confirmation");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The adapter's count at this point is the number of follows expected.
        int shown = list.getAdapter().getCount();
        waitFor("the follows", () -> me.followingUsers.size() == shown);
        for (int i = 0; i < shown; i++) {
            assertTrue(me.followingUsers.contains(row(list, i).userId));
        }
        // each row shows it followed, and a row unfollows its own
        View first = list.getWrappedList().getChildAt(0);
        FollowButton button = (FollowButton) first.findViewById(R.id.user_row_follow_button);
        // A followed row's button shows its icon and hides its text.
        waitFor("the rows followed", () -> button.followIcon.getVisibility() == View.VISIBLE && button.followText.getVisibility() != View.VISIBLE);
        // The first row's user is found through its adapter position.
        String gone = ((FeedSectionLink) list.getAdapter().getItem(list.getWrappedList().getPositionForView(first))).userId;
        // The follow also reaches the state stored under "user", as that user's section id.
        waitFor("the follows in the user's state", () -> String.valueOf(me.states.get("user")).contains("flipboard/user/" + gone));
        first.findViewById(R.id.user_row_follow_area).performClick();
        settle(100);
        // Unfollowing also asks first, through a dialog tagged "unfollow_confirmation".
        confirm = (DialogFragment) friends.getSupportFragmentManager().findFragmentByTag("unfollow_confirmation");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the unfollow", () -> !me.followingUsers.contains(gone));
        // Once the user is unfollowed, the same button shows its follow text again.
        waitFor("the row to follow again", () -> button.followText.getVisibility() == View.VISIBLE);
    }

    /** The find-friends screen of a list type, on a service. */
    static Activity findFriends(String listType, String serviceId) {
        Intent intent = GenericFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), null, GenericFragmentActivity.TYPE_FIND_FRIENDS);
        // The list type and the service go in as extras; the contacts test passes a null service.
        intent.putExtra("listType", listType);
        intent.putExtra("serviceId", serviceId);
        return launch(GenericFragmentActivity.class, intent);
    }

    static StickyListHeadersListView list(Activity screen) {
        return (StickyListHeadersListView) screen.findViewById(R.id.list_view);
    }

    @Test
    public void findFriendsOnAConnectedService() {
        Store.Account friend = newUser("Tweeter");
        // Both accounts get a twitter link directly in the store, with no login form.
        friend.services.put("twitter", "tw" + friend.uid);
        Store.Account me = newUser("Seeker");
        me.services.put("twitter", "tw" + me.uid);
        signIn(me.username, "secret");
        StickyListHeadersListView list = list(findFriends("SUGGESTED_FOLLOWERS", "twitter"));
        waitFor("friends on twitter", () -> list.getAdapter().getCount() > 0);
        boolean friendFound = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every suggested row must be an account with a twitter link, and the friend must be
            // among the rows.
            assertTrue(StandInServer.store().accounts.get(row(list, i).userId).services.containsKey("twitter"));
            friendFound |= friend.uid.equals(row(list, i).userId);
        }
        assertTrue(friendFound);
    }

    @Test
    public void findFriendsOnAServiceNotConnectedOffersToConnectIt() {
        signIn(newUser("Loner").username, "secret");
        Activity screen = findFriends("SUGGESTED_FOLLOWERS", "twitter");
        View root = screen.getWindow().getDecorView();
        // With no twitter link, the screen offers to connect instead of listing friends.
        assertTrue(texts(root).contains("Connect your Twitter account to find friends."));
        find(root, "Connect account").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("twitter", next.getStringExtra("service"));
    }

    /** The server's count of contact lookups so far. */
    static int lookups() throws IOException {
        // Fetches the server's request log and counts the occurrences of "findFriendsByEmail".
        // split with limit -1 keeps trailing empty pieces, so n occurrences give n+1 pieces: two
        // occurrences split into 3 pieces, giving 2.
        try (InputStream in = new URL(StandInServer.start() + "/v1/debug/requestLog").openStream()) {
            return new String(in.readAllBytes(), "UTF-8").split("findFriendsByEmail", -1).length - 1;
        }
    }

    @Test
    public void contactsAreLookedUpInBatchesOfTheConfiguredSize() throws IOException {
        signIn(newUser("Lister").username, "secret");
        // the stand-in's config asks for batches of two
        waitFor("the config", () -> manager().getConfigSetting().MaxNumberEmailsPerLookupRequest == 2);
        // Registers Contacts under the contacts authority so the app's address-book queries reach
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The log also holds lookups from earlier tests, so only the difference is checked.
        int before = lookups();

        StickyListHeadersListView list = list(findFriends("SUGGESTED_FOLLOWERS_FROM_EMAIL", null));
        waitFor("both friends", () -> list.getAdapter().getCount() == 2);
        settle(300);
        assertEquals("Ava Reader", row(list, 0).title);
        assertEquals("Ben Baker", row(list, 1).title);
        // Three emails in batches of two make two requests, and only the two addresses the server
        // knows come back as rows.
        assertEquals(2, lookups() - before);
    }

    /** The device's address book: ava, someone the server does not know, and ben. */
    public static class Contacts extends ContentProvider {
        /**
         * Index i serves both as the contact's _id and as the key the email query filters on.
         */
        static final String[] EMAILS = {"ava@example.com", "nobody@example.org", "ben@example.com"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A path starting with "/contacts" lists every contact as an _id row. Any other path
            // returns the email of the one contact whose index equals args[0], so "2" gives the
            // third address.
            boolean contacts = uri.getPath().startsWith("/contacts");
            MatrixCursor cursor = new MatrixCursor(new String[]{contacts ? "_id" : ContactsContract.CommonDataKinds.Email.DATA});
            for (int i = 0; i < EMAILS.length; i++) {
                // args is read only for the email query, which must pass the contact id as its
                // first argument.
                if (contacts || args[0].equals(String.valueOf(i))) {
                    cursor.addRow(new Object[]{contacts ? String.valueOf(i) : EMAILS[i]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; it has nothing to set up.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The writing calls change nothing: insert returns no uri, and delete and update
            // report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
