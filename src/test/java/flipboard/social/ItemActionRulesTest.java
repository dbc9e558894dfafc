/*
 * Checks rules that the item actions rest on, against StandInServer's store. Sign-in, the first
 * item bar or section item, and the dialog button presses come from ItemActionsTest. Each test
 * puts shared state back as it found it: the Twitter test removes the list and status it added in
 * a finally block, and the sync test restores the saved server base URL. Writes to the store are
 * made while holding its lock, as the other readers of the store in these tests do.
 */
package flipboard.social;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import flipboard.activities.LaunchActivity;
import flipboard.activities.LoginActivity;
import flipboard.activities.MainActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.app.R;
import flipboard.gui.section.scrolling.ItemActionBar;
import flipboard.gui.section.scrolling.ItemProfileBar;
import flipboard.gui.section.scrolling.SectionLinkItemView;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.service.Section;
import flipboard.testing.AppTest;
import flipboard.util.SocialHelper;
import standin.StandInServer;
import standin.Store;

import static flipboard.social.ItemActionsTest.firstItemBar;
import static flipboard.social.ItemActionsTest.firstSectionItem;
import static flipboard.social.ItemActionsTest.shown;
import static flipboard.social.ItemActionsTest.press;
import static flipboard.social.ItemActionsTest.startSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the item actions rest on: who may like, how long a reply may be, a follow that is not saved. */
public class ItemActionRulesTest extends AppTest {

    @Test
    public void likingSignedOutAsksToSignIn() {
        // No login happens here, so the reader is signed out; first launch is turned off and the
        // scrolling list is turned on, so the feed shows item bars with a like button.
        manager().settingsPreferences.edit().putBoolean("do_first_launch", false).putBoolean("enable_scrolling", true).commit();
        MainActivity main = (MainActivity) follow(launch(LaunchActivity.class));
        ItemActionBar bar = firstItemBar(main);
        // The flip button's tag carries the bar's FeedItem, which is how these tests reach the
        // item behind a bar.
        FeedItem item = (FeedItem) bar.flipButton.getTag();
        bar.likeButton.performClick();
        settle(300);
        // A signed-out like brings up the sign-in alert, and its OK button then starts
        // LoginActivity.
        assertEquals(main.getString(R.string.social_login_alert_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(main.getString(R.string.ok_button));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(item.liked);
        // Neither the item's liked flag nor the store's like set changes; getOrDefault keeps the
        // check working for an item that has never been liked.
        assertFalse(StandInServer.store().likes.getOrDefault(item.id, Collections.emptySet()).contains("0"));
    }

    /** A reply on Twitter may have 140 characters: one more shows -1 and turns send off. */
    @Test
    public void aTwitterReplyIsLimitedTo140Characters() {
        // a reader with a Twitter account opens a Twitter list with one status in it
        String name = "tweeter" + System.nanoTime();
        // The name, made unique with nanoTime, serves as the account name, the linked twitter
        // name, the list id suffix and the status id, so runs on the same store do not clash.
        Store store = StandInServer.store();
        Store.Section list = new Store.Section();
        synchronized (store) {
            Store.Account reader = store.newAccount(name, name + "@example.com", "secret9", null);
            reader.services.put("twitter", name);
            list.id = "twitter/list/" + name;
            // The meta marks the section as a twitter list; its only item is the status added
            // below, which has canReply set.
            list.meta = new JsonParser().parse("{\"remoteId\": \"" + list.id + "\", \"title\": \"List\", \"service\": \"twitter\", \"feedType\": \"list\"}").getAsJsonObject();
            list.itemIds.add(name);
            store.sections.put(list.id, list);
            store.items.put(name, new JsonParser().parse("{\"id\": \"" + name + "\", \"type\": \"status\", \"service\": \"twitter\", "
                    + "\"text\": \"Short and sweet\", \"authorDisplayName\": \"A Tweeter\", \"canReply\": true, \"dateCreated\": 1}").getAsJsonObject());
        }
        try {
            final Object[] result = new Object[1];
            // The callback stores the message it is given, and the wait ends on any message,
            // whether or not the sign-in worked.
            manager().login(name, "secret9", true, (s, m, a) -> result[0] = m);
            waitFor("sign-in", () -> result[0] != null);
            manager().settingsPreferences.edit().putBoolean("do_first_launch", false).putBoolean("enable_scrolling", true).commit();
            // The list is added to the signed-in user, and the section that addSection returns is
            // the one that builds the screen's intent.
            Section section = manager().currentUser.addSection(new Section(list.id, "List", "twitter", null, false));
            Activity screen = launch(SectionTabletActivity.class, section.createIntent(manager().context, null));
            // Tapping the status's profile bar starts the reply card, which follow() then opens.
            shown(screen, ItemProfileBar.class).performClick();
            Activity card = follow(screen);
            EditText field = shown(card, EditText.class);
            Button send = (Button) card.findViewById(R.id.social_card_send);
            // new char[140] is all NUL characters, and replace turns each one into 'a', giving a
            // 140-letter reply; 141 letters leave 140 − 141 = −1, shown as "-1" with send turned
            // off.
            field.setText(new String(new char[140]).replace('\0', 'a'));
            assertTrue(send.isEnabled());
            field.setText(new String(new char[141]).replace('\0', 'a'));
            assertFalse(send.isEnabled());
            assertTrue(texts(card.getWindow().getDecorView()).contains("-1"));
        } finally {
            // the status is no one else's to read
            synchronized (store) {
                // Only the status and the list are removed; the account created above stays in the
                // store.
                store.items.remove(name);
                store.sections.remove(list.id);
            }
        }
    }

    /** A follow that the server never gets is taken back, and the reader is told. */
    @Test
    public void aFollowThatFailsToSyncIsReverted() {
        MainActivity main = startSignedIn(true);
        SectionLinkItemView view = firstSectionItem(main);
        // The current base URL is kept so finally can write it back; later tests in the same run
        // would otherwise read the unreachable address.
        String server = manager().settingsPreferences.getString("server_baseurl", null);
        // the sync that follows the tap finds no server
        main.getSharedPreferences("flipboard_settings", 0).edit().putString("server_baseurl", "http://127.0.0.1:9").commit();
        try {
            view.followButton.followText.performClick();
            // The follow shows at once, before any sync; the wait then sees it turned back after
            // the sync fails, and the toast reports the failure.
            assertTrue(view.getItem().sectionLink.following);
            waitFor("the failed sync", () -> !view.getItem().sectionLink.following);
            settle(300);
            assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(main.getString(R.string.follow_sync_failed)));
        } finally {
            main.getSharedPreferences("flipboard_settings", 0).edit().putString("server_baseurl", server).commit();
        }
    }

    /** A flip from a section that the user has not got still opens the picker. */
    @Test
    public void theMagazinePickerOpensForASectionTheUserHasNot() {
        MainActivity main = startSignedIn(true);
        FeedItem item = (FeedItem) firstItemBar(main).flipButton.getTag();
        // This section is built here and never added to the user; flipItem still opens the picker
        // fragment tagged "flip", which then lists the user's magazines.
        Section unknown = new Section("flipboard/topic/gardening", "Gardening", "flipboard", null, false);
        SocialHelper.flipItem(main, unknown, item, UsageEventV2$FlipItemNavFrom.layout);
        waitFor("the magazine picker", () -> main.getSupportFragmentManager().findFragmentByTag("flip") != null);
        waitFor("the magazines", () -> texts(main.getSupportFragmentManager().findFragmentByTag("flip").getView()).contains("Pocket Gear"));
    }
}
