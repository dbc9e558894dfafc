/*
 * Drives the list in CacheConfigActivity, where row 1 sets the cache location, row 2 its size and
 * row 3 clears it. Each row opens a dialog fragment that is reached by its tag through
 * SettingsTest.dialog. A choice is only held until the screen is left: onBackPressed finishes at
 * once when nothing differs from what is stored, and otherwise shows "cache_confirmation". That
 * dialog's positive button stores the choice, and its negative button keeps the screen open.
 * Clearing empties DownloadManager's cache directory and kills the process.
 */
package flipboard.settings;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;

import flipboard.activities.CacheConfigActivity;
import flipboard.io.DownloadManager;
import flipboard.testing.AppTest;

import static flipboard.settings.SettingsTest.dialog;
import static flipboard.settings.SettingsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cache location, size and clearing, confirmed on leaving. */
public class CacheConfigTest extends AppTest {

    @Before
    public void pastFirstRun() {
        manager().clearFirstLaunch();
    }

    /**
     * The visible child at the same index is clicked, so this holds only while the list is shown
     * from its top row, as these short lists are.
     */
    static void tap(CacheConfigActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(flipboard.app.R.id.cache_list);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    static String value(CacheConfigActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(flipboard.app.R.id.cache_list);
        // A row view is built fresh from the adapter, so the text reflects the adapter's current
        // data even before the list lays out again; texts are joined by List.toString.
        return texts(list.getAdapter().getView(position, null, list)).toString();
    }

    @Test
    public void changeSizeAndConfirm() {
        CacheConfigActivity screen = launch(CacheConfigActivity.class);
        tap(screen, 2);
        // Option 3 of the size dialog is the one the assertion reads as 256MB.
        pick(dialog(screen, "cache_size"), 3);
        assertTrue(value(screen, 2), value(screen, 2).contains("256MB"));
        screen.onBackPressed();
        dialog(screen, "cache_confirmation").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(screen.isFinishing());
        assertEquals("256MB", screen.prefs.getString("cache_size", null));
        // A new launch must read the stored size back into row 2.
        assertTrue(value(launch(CacheConfigActivity.class), 2).contains("256MB"));
    }

    @Test
    public void clearCacheAndRestart() throws Exception {
        File cached = new File(DownloadManager.instance.cacheDir, "picture");
        // An empty file is enough, since the test only checks that it is gone.
        new FileOutputStream(cached).close();
        CacheConfigActivity screen = launch(CacheConfigActivity.class);
        tap(screen, 3);
        dialog(screen, "cache_confirmation").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        assertFalse(cached.exists());
        // ShadowProcess records the kill, so the test can see that the app restarted without the
        // process ending.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Leaving asks first only while a choice differs from the stored one; Cancel stays. */
    @Test
    public void backPressConfirmsOnlyAPendingChoice() {
        CacheConfigActivity screen = launch(CacheConfigActivity.class);
        tap(screen, 1);
        // Option 1 matches the stored location, so leaving must finish with no confirmation
        // dialog.
        pick(dialog(screen, "cache_location"), 1);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        screen = launch(CacheConfigActivity.class);
        tap(screen, 1);
        // Option 0 differs from the stored location, so leaving asks first. Cancel keeps the
        // screen, and the location stays external, whether it was stored that way or never stored.
        pick(dialog(screen, "cache_location"), 0);
        screen.onBackPressed();
        dialog(screen, "cache_confirmation").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(100);
        assertFalse(screen.isFinishing());
        assertEquals("external", screen.prefs.getString("cache_location", "external"));
    }

    /** The size dialog checks the stored size, or nothing when it is not one of the options. */
    @Test
    public void sizeOptionLookup() {
        CacheConfigActivity screen = launch(CacheConfigActivity.class);
        tap(screen, 2);
        // With no size stored, option 2 is checked; a stored 100MB, which is not an option, leaves
        // INVALID_POSITION.
        assertEquals(2, dialog(screen, "cache_size").getListView().getCheckedItemPosition());

        screen.prefs.edit().putString("cache_size", "100MB").commit();
        screen = launch(CacheConfigActivity.class);
        tap(screen, 2);
        assertEquals(ListView.INVALID_POSITION, dialog(screen, "cache_size").getListView().getCheckedItemPosition());
    }
}
