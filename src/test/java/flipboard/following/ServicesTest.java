/*
 * Drives the social networks screen end to end against the StandInServer. socialNetworks launches
 * the screen and waits for its rows, and click taps a row by its text. connectTwitter chains these
 * with the login form to link an account, then checks the link in the server's store through
 * linked. The tests follow the screen into service settings, a service's lists, a list's feed and
 * the sign-out dialog, checking both the screens and the store. A test that watches the following
 * grid opens it before connecting, because the grid is checked again after the later screens have
 * come and gone.
 */
package flipboard.following;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import flipboard.activities.FirstRunActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.MainActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.ServiceSettingsActivity;
import flipboard.app.R;
import flipboard.gui.personal.TocGridTile;
import flipboard.util.ActivityUtil;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The social networks screen, signing in with a service, a service's lists and signing out of it. */
public class ServicesTest extends Following {
    /** The sign-out button of a service's list (ServiceListFragment$$ViewInjector). */
    static final int SIGN_OUT = R.id.sign_out_button;

    /**
     * Opens the social networks screen as a fragment activity of its type. It returns only once
     * the decor view shows "Google+", so callers can look for rows straight away.
     */
    static Activity socialNetworks() {
        Intent intent = GenericFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), null, GenericFragmentActivity.TYPE_SOCIAL_NETWORKS);
        Activity screen = launch(GenericFragmentActivity.class, intent);
        waitFor("the services", () -> texts(screen.getWindow().getDecorView()).contains("Google+"));
        return screen;
    }

    /** Clicks the row that shows the text. */
    static void click(Activity screen, String text) {
        // Only the rows now laid out are searched. The adapter position is the first visible
        // position plus the child index: child 2 under a first visible position of 5 is position
        // 7, which is passed as the id as well.
        ListView list = list(screen.findViewById(R.id.fragment_container));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, position);
                return;
            }
        }
        // The failure lists every text the list shows, so it tells which rows were there.
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /**
     * Reads under the store's lock, the same object the server holds while it works, so a poll
     * does not see an account midway through a change.
     */
    static boolean linked(String uid, String service) {
        synchronized (StandInServer.store()) {
            return StandInServer.store().accounts.get(uid).services.containsKey(service);
        }
    }

    /** Signs in with Twitter from the social networks screen. */
    static Activity connectTwitter(String uid) {
        // The login form takes "tw" plus the uid in its first field; the same string later appears
        // in the account's section id.
        Activity screen = socialNetworks();
        click(screen, "Twitter");
        ServiceLoginActivity login = (ServiceLoginActivity) follow(screen);
        ((TextView) login.findViewById(R.id.form_field1)).setText("tw" + uid);
        login.findViewById(R.id.form_button).performClick();
        // Waits for both the form to finish and the store to hold the twitter link, so callers get
        // the screen back after the login activity has gone.
        waitFor("the twitter account", () -> login.isFinishing() && linked(uid, "twitter"));
        return screen;
    }

    @Test
    public void connectsAService() {
        String uid = signUp("connect");
        Activity screen = connectTwitter(uid);
        ListView list = list(screen.findViewById(R.id.fragment_container));
        // After connecting, the list starts with the "Your accounts" header, then the connected
        // service's row at index 1, with "Add an account" somewhere below it.
        waitFor("twitter among the signed-in services", () -> texts(list).indexOf("Your accounts") == 0);
        assertEquals("Twitter", texts(list).get(1));
        assertTrue(texts(list).indexOf("Add an account") > 1);
        // The app-side user holds the account too, not only the server's store.
        assertTrue(manager().currentUser.getAccount("twitter") != null);

        click(screen, "Twitter");
        // A tap on a connected service's row opens its settings rather than the login form.
        Activity settings = follow(screen);
        assertEquals(ServiceSettingsActivity.class, settings.getClass());

        // the account's own section, followed on connecting, opens from the grid
        MainActivity main = followingTab();
        GridView grid = SectionGridTest.grid(main);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity section = follow(main);
        // The sid joins the service key, "user" and the name typed into the login form.
        assertEquals("twitter/user/tw" + uid, section.getIntent().getStringExtra("sid"));
    }

    @Test
    public void listsAServiceSignsOutOfItAndSignsInAgainFromItsTile() {
        String uid = signUp("lists");
        // the following grid stays open behind the screens that follow
        MainActivity main = followingTab();
        GridView grid = SectionGridTest.grid(main);
        Activity screen = connectTwitter(uid);
        // The grid fills after connecting, so the test polls until it holds more than one tile.
        waitFor("the twitter tile", () -> SectionGridTest.tiles(grid).size() > 1);
        // Opens the service's lists directly through ActivityUtil, giving the request path for the
        // user's twitter lists instead of going through the screen's rows.
        ActivityUtil.openSectionList(screen, manager().getConfigService("twitter"), "getMyLists?service=twitter", null);
        Activity lists = follow(screen);
        // The lists load from the server after the screen opens, so the test waits for a row by
        // its text.
        waitFor("the twitter lists", () -> texts(lists.getWindow().getDecorView()).contains("Reading list"));

        click(lists, "Reading list");
        Activity section = follow(lists);
        waitFor("the list's feed", () -> texts(section.getWindow().getDecorView()).contains("Why keyboards are getting quieter"));

        lists.findViewById(SIGN_OUT).performClick();
        // Gives the click time to show the confirmation before getLatestDialog reads it.
        settle(100);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sign-out asks first: the negative button reads "Cancel", and only the positive button
        // goes on to sign out.
        assertEquals("Cancel", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("twitter signed out", () -> !linked(uid, "twitter"));
        // Signing out finishes the lists screen and removes the account from the app-side user as
        // well as from the server's store.
        assertTrue(lists.isFinishing());
        assertEquals(null, manager().currentUser.getAccount("twitter"));

        // the followed Twitter section stays in the open grid, as a tile that signs in again
        waitFor("the tile to name its service", () -> {
            // Child 0 of the grid is the twitter section's tile. After sign-out it is recognised
            // by a subtitle that names the service.
            TocGridTile tile = (TocGridTile) grid.getChildAt(0);
            return tile.subtitleView != null && "Twitter".equals(String.valueOf(tile.subtitleView.getText()));
        });
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // A tap on the tile of a signed-out service starts the login for that service, with its
        // key in the "service" extra, instead of opening the section.
        ServiceLoginActivity login = (ServiceLoginActivity) follow(main);
        assertEquals("twitter", login.getIntent().getStringExtra("service"));
        ((TextView) login.findViewById(R.id.form_field1)).setText("tw" + uid);
        login.findViewById(R.id.form_button).performClick();
        waitFor("twitter signed in again", () -> login.isFinishing() && linked(uid, "twitter"));
        // Once signed in again, the same tile opens the section with the same sid it had before
        // sign-out.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("twitter/user/tw" + uid, follow(main).getIntent().getStringExtra("sid"));
    }

    /** Signing out of the app's own service signs out of the app and starts over. */
    @Test
    public void signingOutOfTheAppsOwnServiceStartsOver() {
        String uid = signUp("own");
        Activity screen = socialNetworks();
        // The app's own service opens its list with a null request path.
        ActivityUtil.openSectionList(screen, manager().getConfigService("flipboard"), null, null);
        Activity lists = follow(screen);
        // Gives the list time to load before sign-out is tapped.
        settle(500);
        lists.findViewById(SIGN_OUT).performClick();
        settle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(200);
        // Confirming ends the app session: the current user becomes anonymous and the next
        // activity started is the first-run screen.
        assertTrue(manager().currentUser.isAnonymous());
        assertEquals(FirstRunActivity.class, follow(lists).getClass());
        // The server drops the session a little later, so the end of the session is polled rather
        // than asserted once; the store's sessions map holds uids as its values.
        waitFor("the session ended on the server", () -> !StandInServer.store().sessions.containsValue(uid));
    }
}
