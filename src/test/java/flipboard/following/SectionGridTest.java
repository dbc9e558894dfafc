/*
 * Tests the grid on the first page of the following tab. grid and tiles read the tile titles,
 * which end with an Add topics tile; drag feeds a long press and a move through
 * dispatchTouchEvent, advancing the main looper between down and move; results are checked on the
 * grid, then in the store through serverSections and the thumbnail request count. remake detaches
 * and reattaches the grid fragment so its view is made again, which the thumbnail test uses to
 * count loads.
 */
package flipboard.following;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.MainActivity;
import flipboard.app.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The grid of the following tab: open, reorder, unfollow, the topic picker and the thumbnails. */
public class SectionGridTest extends Following {

    static GridView grid(Activity main) {
        return (GridView) main.findViewById(R.id.toc_gridview);
    }

    static List<String> tiles(GridView grid) {
        List<String> titles = new ArrayList<>();
        // A tile may hold several texts; all are added in child order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.addAll(texts(grid.getChildAt(i)));
        }
        return titles;
    }

    /** A finger on the tile, held for a long press, moved to (x, y) and lifted. */
    static void drag(GridView grid, int tile, float x, float y) {
        View from = grid.getChildAt(tile);
        long down = SystemClock.uptimeMillis();
        // The offset of 10 puts the touch inside the tile; the same down time goes on every later
        // event, so all three belong to one gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.getLeft() + 10, from.getTop() + 10, 0));
        // Advancing the looper by a second lets the long press register before the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, y, 0));
        // The lift is at the same point and time as the move, so the drop lands at (x, y).
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, y, 0));
        settle(100);
    }

    @Test
    public void opensASectionFromTheGrid() {
        signUp("grid");
        follow(SCIENCE, TRAVEL);
        MainActivity main = followingTab();
        GridView grid = grid(main);
        assertEquals(Arrays.asList("Science", "Travel", "Add topics"), tiles(grid));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity section = follow(main);
        waitFor("the science feed", () -> texts(section.getWindow().getDecorView()).contains("Bees that count to four"));
    }

    @Test
    public void dragReordersTheSectionsOnTheServer() {
        String uid = signUp("reorder");
        follow(SCIENCE, TRAVEL, BEN);
        GridView grid = grid(followingTab());
        View target = grid.getChildAt(1);
        // Dropping tile 0 on tile 1 turns Science, Travel, profile into Travel, Science, profile.
        drag(grid, 0, target.getLeft() + 10, target.getTop() + 10);

        assertEquals(Arrays.asList("Travel", "Science", "Ben Baker", "Add topics"), tiles(grid));
        // The server keeps only the sections, without the Add topics tile.
        waitFor("the new order on the server", () -> serverSections(uid).equals(Arrays.asList("Travel", "Science", "Ben Baker")));
    }

    @Test
    public void dropOnTheButtonUnfollows() {
        String uid = signUp("unfollow");
        follow(SCIENCE, TRAVEL);
        MainActivity main = followingTab();
        GridView grid = grid(main);
        View button = main.findViewById(R.id.unfollow_button);
        // Dropping on the unfollow button removes the tile from the grid and the section from the
        // server.
        drag(grid, 0, button.getLeft() + 5, button.getTop() + 5);

        assertEquals(Arrays.asList("Travel", "Add topics"), tiles(grid));
        waitFor("the unfollow on the server", () -> serverSections(uid).equals(Arrays.asList("Travel")));
    }

    @Test
    public void topicPickerTileOpensThePicker() {
        signUp("picker");
        MainActivity main = followingTab();
        GridView grid = grid(main);
        // With nothing followed, the only tile is Add topics at index 0, and tapping it opens the
        // picker.
        assertEquals(Arrays.asList("Add topics"), tiles(grid));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity picker = follow(main);
        assertEquals(GenericFragmentActivity.class, picker.getClass());
        assertEquals(GenericFragmentActivity.TYPE_TOPIC_PICKER, picker.getIntent().getIntExtra("fragment_type", -1));
    }

    /** Thumbnails are asked for when the grid is made, then at most once in ten minutes unless pulled. */
    @Test
    public void thumbnailsAtMostOnceInTenMinutes() {
        String uid = signUp("thumbs");
        follow(SCIENCE);
        // a device that has been on for a while
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        MainActivity main = followingTab();
        Fragment grid = page(main, 0);
        waitFor("the first thumbnails", () -> requests(uid) > 0);
        // a sync of the follow that comes after the grid was made loads them once more
        settle(300);
        // loads is read after the settle, so the extra load from the follow sync is already
        // counted.
        int loads = requests(uid);

        remake(grid);
        settle(300);
        // A remake inside the ten-minute window adds no request.
        assertEquals(loads, requests(uid));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        remake(grid);
        // Ten more minutes pass, so the next remake loads once more: loads + 1.
        waitFor("thumbnails after ten minutes", () -> requests(uid) == loads + 1);

        ((SwipeRefreshLayout.OnRefreshListener) grid).onRefresh();
        waitFor("thumbnails on a pull", () -> requests(uid) == loads + 2);
    }

    static int requests(String uid) {
        synchronized (StandInServer.store()) {
            // Zero when the store holds no count for the uid.
            return StandInServer.store().thumbnailRequests.getOrDefault(uid, 0);
        }
    }

    /** Makes the fragment's view again, as its pager does when the page comes back in range. */
    static void remake(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().detach(fragment).commit();
        // Each transaction runs at once, so the detach has removed the view before the attach
        // makes it again.
        fragment.getFragmentManager().executePendingTransactions();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commit();
        fragment.getFragmentManager().executePendingTransactions();
    }
}
