/*
 * Drives the magazine form in its two uses, creating a magazine and editing one, against the
 * StandInServer. The profile tab's grid starts creation, and a long press on a magazine's tile
 * opens the same form filled in. Each save is checked in the server's store, on the app-side user
 * and in the grid. One test checks that the save button follows the title. Another holds the
 * store's lock to stall an edit at the server, then checks that an answer arriving as the editor
 * is destroyed still reaches the user.
 */
package flipboard.profile;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import flipboard.activities.GenericDialogFragmentActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.MainActivity;
import flipboard.app.R;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Making a magazine and changing it. */
public class MagazineTest extends PeopleBase {

    @Test
    public void createThenEditAMagazine() {
        Store.Account me = newUser("Maker");
        signIn(me.username, "secret");
        MainActivity main = openTab(4);
        AbsListView grid = (AbsListView) main.tabPagerAdapter.getFragment(4).getView().findViewById(R.id.magazine_grid);
        tapItem(grid, "Create a magazine");
        Activity form = follow(main);
        ((EditText) form.findViewById(R.id.create_magazine_title)).setText("Trail Notes");
        ((Spinner) form.findViewById(R.id.create_magazine_category)).setSelection(2);
        // Lets the spinner's new selection reach the form before save is pressed.
        settle(100);
        form.findViewById(R.id.create_magazine_save).performClick();
        waitFor("the form to close", form::isFinishing);
        // The new magazine is the account's first, and its id keys the store's sections map; the
        // spinner's index 2 comes out as the "science" category.
        Store.Section made = StandInServer.store().sections.get(me.magazines.get(0));
        assertEquals("Trail Notes", made.meta.get("title").getAsString());
        assertEquals("science", made.meta.get("category").getAsString());
        // The grid updates on its own after the form closes, so the new tile is polled for.
        waitFor("the new tile", () -> find(grid, "Trail Notes") != null);

        // a long press on its tile opens it in the editor
        View tile = find(grid, "Trail Notes");
        // find returns the text view, so the loop climbs through its parents to the grid's direct
        // child, which is what the listener and getPositionForView expect.
        while (tile.getParent() != grid) {
            tile = (View) tile.getParent();
        }
        // Calls the long-click listener directly, with 0 as the item id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile, grid.getPositionForView(tile), 0);
        Activity editor = follow(main);
        EditText title = (EditText) editor.findViewById(R.id.create_magazine_title);
        assertEquals("Trail Notes", title.getText().toString());
        title.setText("Trail Notes II");
        editor.findViewById(R.id.create_magazine_save).performClick();
        waitFor("the editor to close", editor::isFinishing);
        // The section fetched before the edit shows the new title in its meta, so the store
        // changes it in place.
        assertEquals("Trail Notes II", made.meta.get("title").getAsString());
        // The app-side user's section with the same id takes the new title as well.
        assertEquals("Trail Notes II", manager().currentUser.getSectionById(made.id).getTitle());
        waitFor("the tile renamed", () -> find(grid, "Trail Notes II") != null);
    }

    @Test
    public void aBlankTitleCannotBeSaved() {
        Activity form = launch(GenericDialogFragmentActivity.class,
                GenericDialogFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), null, GenericFragmentActivity.TYPE_CREATE_MAGAZINE));
        EditText title = (EditText) form.findViewById(R.id.create_magazine_title);
        View save = form.findViewById(R.id.create_magazine_save);
        // The save button stays off while the title is empty or only spaces, whatever the
        // description holds, and turns on for any other title.
        assertFalse(save.isEnabled());
        title.setText("   ");
        ((EditText) form.findViewById(R.id.create_magazine_description)).setText("Walks");
        assertFalse(save.isEnabled());
        title.setText("Notes");
        assertTrue(save.isEnabled());
        title.setText("");
        assertFalse(save.isEnabled());
    }

    /** An edit whose answer comes just as the editor goes (the device turned meanwhile) is kept. */
    @Test
    public void anEditAnsweredAsTheEditorGoesIsKept() throws InterruptedException {
        signIn("ava", "secret1");
        MainActivity main = openTab(4);
        AbsListView grid = (AbsListView) main.tabPagerAdapter.getFragment(4).getView().findViewById(R.id.magazine_grid);
        View tile = find(grid, "Pocket Gear");
        while (tile.getParent() != grid) {
            tile = (View) tile.getParent();
        }
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile, grid.getPositionForView(tile), 0);
        // The editor is built through a controller from the main activity's next started intent,
        // so the test can pause, stop and destroy it at a moment of its choosing.
        ActivityController<GenericFragmentActivity> editor = Robolectric.buildActivity(GenericFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ((EditText) editor.get().findViewById(R.id.create_magazine_title)).setText("Pocket Gear II");
        Store store = StandInServer.store();
        Store.Section magazine = store.sections.get("flipboard/magazine/m-gear");
        // the edit waits at the server while the test holds the store; once let go, the main looper
        // stands still, so the answer waits on it while the editor goes
        synchronized (store) {
            // Inside the lock, save sends the edit, and the server's thread blocks on the store.
            // The wait scans every thread's stack for a BLOCKED thread inside editMagazine.
            editor.get().findViewById(R.id.create_magazine_save).performClick();
            waitFor("the edit at the server", () -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getState() == Thread.State.BLOCKED
                    && Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getMethodName().equals("editMagazine"))));
        }
        // After the lock is released, the loop polls every 5 ms for up to 10 seconds. It ends when
        // the store holds the new title and the main looper has work queued, which is the answer
        // waiting to run.
        long end = System.currentTimeMillis() + 10000;
        while (!"Pocket Gear II".equals(magazine.meta.get("title").getAsString()) || shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("no answer to the edit", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        Thread.sleep(200); // room for the answer, should something else have come first
        // The editor is destroyed before the looper is settled, so the queued answer runs only
        // after the editor has gone.
        editor.pause().stop().destroy();
        settle(100);
        // The new title reaches the app-side user even though the editor that sent it is gone.
        assertEquals("Pocket Gear II", manager().currentUser.getSectionById(magazine.id).getTitle());
    }
}
