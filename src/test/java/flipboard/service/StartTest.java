/*
 * Exercises FlipboardManager's start-up against StandInServer: reading the config, keeping the
 * anonymous user's sections across a restart, fetching a section, the device udid, remote watched
 * files, upgrading an old users database, pausing the network in the background and the
 * apiClients.json failure path. restart() builds a new manager on the same application, so the
 * state it reads back comes from the preferences and the "users-v6.db" database that the tests
 * write first. Loading runs asynchronously, so results are polled with waitFor rather than read at
 * once.
 */
package flipboard.service;

import android.content.Context;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import flipboard.activities.MuteActivity;
import flipboard.io.NetworkManager;
import flipboard.json.FLObject;
import flipboard.model.ConfigSetting;
import flipboard.objs.FeedItem;
import flipboard.testing.AppTest;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: the application, FlipboardManager and the core services on the stand-in server. */
public class StartTest extends AppTest {

    static final String TOPIC = "flipboard/topic/science";

    /** Starts the app anew on the same install, as after the process was ended. */
    static FlipboardManager restart() {
        // Only the static singleton is cleared; the application's preferences and databases stay,
        // which makes this a restart and not a fresh install.
        FlipboardManager.instance = null;
        return new FlipboardManager(RuntimeEnvironment.getApplication());
    }

    /**
     * The preferences file holding "udid", which the udid test writes before a restart and reads
     * back after it.
     */
    static android.content.SharedPreferences uidPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("uid-prefs", Context.MODE_PRIVATE);
    }

    /**
     * getSectionById gives null for a section the user doesn't follow.
     */
    static boolean hasSection(User user, String remoteId) {
        return user.getSectionById(remoteId) != null;
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void startsOnTheStandInAndKeepsTheAnonymousUsersSections() {
        String server = StandInServer.start();
        // The config counts as the server's once its UsageHost is the server's base address plus
        // "/usage"; reading it before that could see a different copy.
        waitFor("the stand-in's config", () -> (server + "/usage").equals(manager().getConfigSetting().UsageHost));
        ConfigSetting config = manager().getConfigSetting();
        // the tablet block of the server's idioms is merged over the base keys
        assertEquals(20, config.FeedFetchInitialItemCount);

        User user = manager().currentUser;
        // The anonymous user's uid is "0", and after the restart it must still be "0" with the
        // followed section kept.
        assertEquals("0", user.uid);
        user.followSection(new Section(TOPIC, "Science", "flipboard", null, false), false, null);
        // The pause gives the follow time to be stored before restart() reads the sections back.
        settle(500);

        FlipboardManager again = restart();
        waitFor("the sections read back", () -> hasSection(again.currentUser, TOPIC));
        assertEquals("0", again.currentUser.uid);
    }

    @Test
    public void aSectionUpdateBringsTheStandInsItems() {
        Section section = manager().currentUser.addSection(new Section(TOPIC, "Science", "flipboard", null, false));
        // fetchNew must report true; the items arrive asynchronously, so they are polled for.
        assertTrue(section.fetchNew(true));
        waitFor("the science items", () -> !section.getItems().isEmpty());
        for (FeedItem item : section.getItems()) {
            // The title is also the failure message, so an empty or null title names itself in the
            // report.
            assertTrue(item.title, item.title != null && !item.title.isEmpty());
        }
    }

    @Test
    public void theUdidGivesThePrefixAndAFixedBadOneIsReplaced() {
        // A udid beginning "a3f" must give the prefix 0xa3f, its leading digits read as hex.
        uidPrefs().edit().putString("udid", "a3f0000000000000000000000000000000000000").commit();
        assertEquals(0xa3f, restart().deviceIdPrefix);

        // This fixed udid is not kept: after the restart the manager holds a different one and has
        // stored that one under "udid".
        uidPrefs().edit().putString("udid", "41e29575c7361b2924f701502ca6d932b45b9e51").commit();
        FlipboardManager manager = restart();
        assertFalse(manager.deviceUdid.equals("41e29575c7361b2924f701502ca6d932b45b9e51"));
        assertEquals(manager.deviceUdid, uidPrefs().getString("udid", null));
    }

    @Test
    public void aWatchedFileGivesItsLocalCopyFirstThenTheServers() {
        String server = StandInServer.start();
        List<String> heard = new ArrayList<>();
        // The observer marks each copy as "server" when the data holds the server's address and as
        // "local" otherwise, so the order of the two loads can be checked.
        manager().watchRemoteFile("config.json", new RemoteWatchedFile$Observer() {
            public void onLoaded(String name, byte[] data, boolean fromServer) {
                heard.add(new String(data).contains(server) ? "server" : "local");
            }

            public void onFailed(String message) {
            }

            public void onMaintenance(String message) {
            }
        });
        assertEquals("the local copy is handed over before watchRemoteFile returns", 1, heard.size());
        // A second watchRemoteFile call for the same name, with a null observer, yields a watched
        // file whose reload reaches the first observer; that second call must add nothing to
        // heard.
        manager().watchRemoteFile("config.json", null).reload();
        waitFor("the server's copy", () -> heard.size() == 2);
        assertEquals("server", heard.get(1));
    }

    @Test
    public void anOldDatabaseIsUpgradedAndItsSectionsRead() {
        Context context = RuntimeEnvironment.getApplication();
        // the running app opens its database once, at its first use: opened now, it can't be
        // created under the old one that the test writes
        manager().accessDatabaseTable("sections", true, new DatabaseHandler() {
            public void execute() {
            }
        });
        // The database is rebuilt in the version-4 layout, with no metaData or descriptor columns
        // and no magazines table, which the upgrade must add.
        context.deleteDatabase("users-v6.db");
        SQLiteDatabase old = context.openOrCreateDatabase("users-v6.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE accounts(id INTEGER PRIMARY KEY, uid TEXT, service TEXT, serviceId TEXT, name TEXT, screenName TEXT, email TEXT, image TEXT, profile TEXT)");
        old.execSQL("CREATE TABLE sections(id INTEGER PRIMARY KEY, uid TEXT, service TEXT, sectionId TEXT, remoteId TEXT, title TEXT, image TEXT, private BOOL, unreadRemoteId TEXT, items BLOB, tocItem BLOB, pos INTEGER DEFAULT 0)");
        old.execSQL("CREATE TABLE userstate(id INTEGER PRIMARY KEY, uid TEXT, state BLOB, syncNeeded INTEGER DEFAULT 0, lastRefresh INTEGER DEFAULT 0)");
        ContentValues row = new ContentValues();
        row.put("uid", "0");
        row.put("service", "flipboard");
        row.put("remoteId", TOPIC);
        row.put("title", "Science");
        row.put("pos", 1);
        old.insert("sections", null, row);
        // With version 4 stored, the next open of the database runs the upgrade to 8.
        old.setVersion(4);
        old.close();

        FlipboardManager manager = restart();
        waitFor("the old section read back", () -> hasSection(manager.currentUser, TOPIC));
        SQLiteDatabase upgraded = context.openOrCreateDatabase("users-v6.db", Context.MODE_PRIVATE, null);
        // Each query throws if its table or columns are missing, so it stands as a check of the
        // upgrade; the cursors are closed at once.
        assertEquals(8, upgraded.getVersion());
        upgraded.query("magazines", null, null, null, null, null, null).close();
        upgraded.query("sections", new String[]{"metaData", "descriptor"}, null, null, null, null, null).close();
        upgraded.query("accounts", new String[]{"metaData", "descriptor"}, null, null, null, null, null).close();
    }

    /** The network paused some time after the app went to the background goes on when it comes back. */
    @Test
    public void theNetworkPausedInTheBackgroundGoesOnAgainInFront() {
        // setup() creates, starts and resumes MuteActivity, so pausing it leaves no screen of the
        // app in front.
        ActivityController<MuteActivity> screen = Robolectric.buildActivity(MuteActivity.class).setup();
        screen.pause();
        // the background task's delay is over
        manager().markInBackground();
        assertTrue(NetworkManager.instance.isPaused());
        // Resuming the screen must lift the pause on the network at once.
        screen.resume();
        assertFalse(NetworkManager.instance.isPaused());
    }

    /** apiClients.json without this app's client is a failure that the caller hears of. */
    @Test
    public void anApiClientsFileWithoutTheClientIsAFailure() throws IOException {
        List<String> heard = new ArrayList<>();
        // FlipboardManager$32 is built directly, and onLoaded gets a file whose device block names
        // only a briefing client; the observer must hear exactly one onFailure and no onSuccess.
        new FlipboardManager$32(manager(), "fdl", new Flap$JSONResultObserver() {
            public void onSuccess(FLObject result) {
                heard.add("success");
            }

            public void onFailure(String message) {
                heard.add("failure");
            }
        }).onLoaded("apiClients.json", "{\"device\": {\"briefing\": \"standin-briefing\"}}".getBytes("UTF-8"), true);
        assertEquals(Collections.singletonList("failure"), heard);
    }
}
