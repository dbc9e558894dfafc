/*
 * Drives two small screens that start from the home tabs. home() clears the first-launch state,
 * builds MainActivity from the intent that LaunchActivity starts next, and waits until the first
 * tab's section holds items; both tests begin there. The lightbox test replaces the hint config
 * only after the hint manager has loaded its own, then pauses and resumes so the main screen
 * starts LightBoxHintActivity. The debug test turns on debug tracking before opening the
 * long-press menu, so that its last row is Debug. The dialog, pick and started-intent helpers come
 * from SettingsTest.
 */
package flipboard.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import flipboard.activities.DebugMenuActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.LightBoxHintActivity;
import flipboard.activities.MainActivity;
import flipboard.app.R;
import flipboard.gui.section.SectionFragment;
import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.ConfigHints;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.service.HintManager;
import flipboard.testing.AppTest;
import flipboard.util.SocialHelper;

import static flipboard.settings.SettingsTest.dialog;
import static flipboard.settings.SettingsTest.pick;
import static flipboard.settings.SettingsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that hints and the item menu open: the lightbox hint and the debug facts. */
public class SmallScreensTest extends AppTest {

    /** The home tabs of a returning reader, with the home feed in. */
    static ActivityController<MainActivity> home() {
        manager().clearFirstLaunch();
        // The launcher's next started intent is passed on unchanged, so MainActivity gets the same
        // intent it would after a real launch; setup() runs it through create, start and resume.
        Intent next = shadowOf(launch(LaunchActivity.class)).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        SectionFragment feed = (SectionFragment) controller.get().tabPagerAdapter.getFragment(0);
        // Tab 0 holds the home feed, and the wait polls its section until at least one item is in,
        // so callers can read getItems().get(0) without an index error.
        waitFor("the home feed", () -> feed.section.getItems().size() > 0);
        return controller;
    }

    @Test
    public void lightBoxHintShowsItsPage() {
        ActivityController<MainActivity> controller = home();
        // Waiting for the loaded config first keeps a late load of hints.json from overwriting the
        // one-hint config set on the next line.
        waitFor("hints.json", () -> HintManager.instance.configHints != null);
        HintManager.instance.setConfigHints(JsonSerializationWrapper.fromJson("{\"hints\": [{\"id\": \"tour\", \"type\": \"lightbox\","
                + " \"enabled\": true, \"target\": \"homeTabHint\", \"titleKey\": \"HintHomeTitle\", \"url\": \"http://127.0.0.1/legal/tour\"}]}",
                ConfigHints.class));
        // Pausing and resuming sends the screen through its resume path again, which is where the
        // new lightbox hint is acted on; settle(300) lets the posted start happen before it is
        // read.
        controller.pause().resume();
        settle(300);
        Intent next = started(controller.get());
        assertEquals(LightBoxHintActivity.class.getName(), next.getComponent().getClassName());
        LightBoxHintActivity lightBox = launch(LightBoxHintActivity.class, next);
        // The hint's url reaches the web view unchanged, and its title key HintHomeTitle shows as
        // "Your home feed".
        assertEquals("http://127.0.0.1/legal/tour", shadowOf((android.webkit.WebView) lightBox.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(texts(lightBox.getWindow().getDecorView()).contains("Your home feed"));
        lightBox.findViewById(R.id.web_close_button).performClick();
        assertTrue(lightBox.isFinishing());
    }

    @Test
    public void itemMenuDebugShowsTheItem() {
        MainActivity main = home().get();
        SectionFragment feed = (SectionFragment) main.tabPagerAdapter.getFragment(0);
        FeedItem item = feed.section.getItems().get(0);
        // With debug tracking on, the long-press menu gets the Debug row that the next lines look
        // for.
        manager().isDebugTracking = true;
        SocialHelper.showLongPressMenu(main, feed.section, item, UsageEventV2$FlipItemNavFrom.layout);
        AlertDialog menu = dialog(main, "choose");
        // Debug is the last row, so its index is the count minus one: a menu of 6 rows puts it at
        // index 5.
        int debug = menu.getListView().getAdapter().getCount() - 1;
        assertEquals("Debug", menu.getListView().getAdapter().getItem(debug).toString());
        pick(menu, debug);
        Activity facts = launch(DebugMenuActivity.class, started(main));
        String shown = texts(facts.getWindow().getDecorView()).toString();
        // The whole screen text is the failure message, so a miss prints what the facts screen did
        // show.
        assertTrue(shown, shown.contains("Item: " + item.id) && shown.contains(item.title));
    }
}
