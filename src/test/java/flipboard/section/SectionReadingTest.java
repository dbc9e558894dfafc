/*
 * Runs reading flows under Robolectric against StandInServer: flipping through the home feed, the
 * scrolling list, an item opened in full, linked sections, pageboxes, a contributor invite, a
 * profile with no source and an untitled post. home launches from LaunchActivity, keeps the
 * MainActivity it lands on in the static main, and waits until the home Section reports its end
 * with more than one page laid out. The other helpers read the current page of a SectionFragment,
 * flip it and let the main looper run, or walk the view tree for shown texts or for a view of a
 * given type. PageRulesTest reuses home, flip, page and find. Tests that change the store do so
 * under its lock and undo shared changes in finally.
 */
package flipboard.section;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import flipboard.activities.DetailActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.MainActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.item.PageboxGrid;
import flipboard.gui.item.TabletItem;
import flipboard.gui.section.SectionAdPage;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionTabletView;
import flipboard.gui.section.scrolling.SectionLinkItemView;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager$LoginMessage;
import flipboard.service.Section;
import flipboard.testing.AppTest;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a section from the home tab of a returning reader: the flip pages, the scrolling list,
 * an item opened in full and a section that an item links to, against the stand-in server.
 */
public class SectionReadingTest extends AppTest {

    /**
     * Set by home and by scrollTheListOfASection; tests follow started activities from it and hand
     * results back to it.
     */
    static MainActivity main;

    /** The home tab, once the whole home feed (both of the server's pages) is on its pages. */
    static SectionFragment home() {
        // With do_first_launch off, the launch goes on to MainActivity, which the cast below
        // relies on.
        manager().settingsPreferences.edit().putBoolean("do_first_launch", false).commit();
        main = (MainActivity) follow(launch(LaunchActivity.class));
        // Tab 0 holds the home section's fragment.
        SectionFragment home = (SectionFragment) main.tabPagerAdapter.getFragment(0);
        // Start time for the fallback fetch in the wait below.
        long start = System.currentTimeMillis();
        waitFor("the home feed", () -> {
            // The pages ask for the next page themselves, unless the update that ends their pass
            // brought nothing new (the home's own update on its return): then the reader's flips
            // near the end ask for it, which this stands for after a while.
            if (home.flipViews.getNumberOfPages() > 1 && !home.section.isEOF() && System.currentTimeMillis() - start > 4000) {
                // Once more than four seconds have passed, every poll asks for the next page again
                // until the section reaches its end.
                home.section.fetchMore(false, null, null);
            }
            return home.section.isEOF() && home.flipViews.getNumberOfPages() > 1;
        });
        // Lets pending layout work run before the tests read the pages.
        settle(500);
        return home;
    }

    /** Turns one page and lets the flip run to its end; false at the last page. */
    static boolean flip(SectionFragment fragment, FlipTransitionBase$Direction direction) {
        // The flip's result is kept before the looper runs, so the return says whether a flip
        // began.
        boolean flipped = fragment.flipViews.flip(direction);
        // Advances the main looper's clock by 400 ms so the flip animation can run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle(100);
        return flipped;
    }

    static View page(SectionFragment fragment) {
        // The page at the flip view's current index.
        return fragment.flipViews.getPageAt(fragment.flipViews.getCurrentViewIndex());
    }

    static List<TabletItem> itemViews(SectionFragment fragment) {
        List<TabletItem> views = new ArrayList<>();
        // collectItems gathers the item views under the current page into the given list.
        SectionTabletView.collectItems(page(fragment), views);
        return views;
    }

    /** The titles of the home feed as the server has it, newest first. */
    static List<String> feedTitles() {
        List<String> titles = new ArrayList<>();
        // Takes every stored item that has both a title and a dateCreated and sorts them by
        // dateCreated, newest first; items without a date are left out, and equal dates keep the
        // order the values came in.
        StandInServer.store().items.values().stream()
            .filter(item -> item.has("title") && item.has("dateCreated"))
            .sorted((a, b) -> Long.compare(b.get("dateCreated").getAsLong(), a.get("dateCreated").getAsLong()))
            .forEach(item -> titles.add(item.get("title").getAsString()));
        return titles;
    }

    @Test
    public void flipThroughTheHomeFeedAndLoadMore() {
        // Ad requests under key "0" before the test starts, 0 if there were none; the count must
        // later rise by at least two from this base.
        int adQueries = StandInServer.store().adRequests.getOrDefault("0", 0);
        SectionFragment home = home();
        // the home feed opens on its cover, then its items
        assertEquals("synthetic-client-app-cover", home.getCurrentPageItems().get(0).type);
        assertTrue(texts(page(home)).contains(home.section.getTitle()));
        List<String> seen = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // (the last page, which holds no items, may already be there)
        while (flip(home, FlipTransitionBase$Direction.NEXT) && home.getCurrentPageItems() != null) {
            seen.addAll(texts(page(home)));
            for (FeedItem item : home.getCurrentPageItems()) {
                // Pagebox items are left out, so only feed items are checked for repeats.
                if (!item.isPagebox()) {
                    ids.add(item.id);
                }
            }
        }
        // the server's first page of ten and the page loaded after it (from i11 on), each item once
        assertEquals(ids.size(), new HashSet<>(ids).size());
        assertTrue(ids.containsAll(Arrays.asList("i1", "i10", "i11", "i20", "i24", "v1", "s1")));
        assertTrue(seen.containsAll(Arrays.asList("A pocket computer that lasts a week", "Learning the piano by ear")));
        // the pages flipped to are marked read on the server
        String last = ids.get(ids.size() - 1);
        waitFor("read marks", () -> StandInServer.store().read.values().stream().anyMatch(read -> read.contains(last)));

        // the ad server was asked, had no ad and was asked again some pages on: no page is an ad page
        waitFor("two ad queries", () -> StandInServer.store().adRequests.getOrDefault("0", 0) > adQueries + 1);
        for (int i = 0; i < home.flipViews.getNumberOfPages(); i++) {
            assertFalse(home.flipViews.getPageAt(i) instanceof SectionAdPage);
        }

        // past the end: a last page says that nothing more comes; back to top shows the first page
        assertTrue(home.getCurrentPageItems() == null || flip(home, FlipTransitionBase$Direction.NEXT));
        // The end page's first text is the refresh title.
        assertEquals(main.getString(R.string.section_refresh_title), texts(page(home)).get(0));
        main.onBackToTopClicked(null);
        // Lets the jump back to the top run before its index is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, home.flipViews.getCurrentViewIndex());
        assertTrue(texts(page(home)).contains(home.section.getTitle()));
    }

    @Test
    public void scrollTheListOfASection() {
        // enable_scrolling makes the home tab show its section as a scrolling list.
        manager().settingsPreferences.edit().putBoolean("do_first_launch", false).putBoolean("enable_scrolling", true).commit();
        main = (MainActivity) follow(launch(LaunchActivity.class));
        ListView list = (ListView) main.tabPagerAdapter.getFragment(0).getView().findViewById(R.id.section_scrolling_list);
        // The expected titles, newest first, read from the store.
        List<String> titles = feedTitles();
        // The newest title is the first to show.
        waitFor("the first rows", () -> laidOut(list).contains(titles.get(0)));
        // scrolling to the end of the first page of items loads the next one
        waitFor("the next page of items", () -> {
            // Each poll jumps to the last row again, since rows added by the next page move the
            // end further down.
            list.setSelection(list.getCount() - 1);
            return laidOut(list).contains(titles.get(titles.size() - 1));
        });
        // the rows scrolled past are marked read on the server
        FeedItem first = (FeedItem) list.getAdapter().getItem(list.getHeaderViewsCount());
        waitFor("read marks", () -> StandInServer.store().read.values().stream().anyMatch(read -> read.contains(first.id)));
    }

    /** The texts that the rows of the list show once it has been laid out (they draw their own text). */
    static List<String> laidOut(View view) {
        // The rows exist only after layout, so the main looper runs for 50 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> shown = new ArrayList<>();
        collect(view, shown);
        return shown;
    }

    private static void collect(View view, List<String> shown) {
        // A view that is not VISIBLE is skipped together with all of its children, so only what
        // shows counts.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof FLTextIntf && ((FLTextIntf) view).getText() != null) {
                shown.add(((FLTextIntf) view).getText().toString());
            }
            // The ViewGroup check sits in the loop condition, so a leaf view runs no iterations.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    @Test
    public void openAnItemAndComeBackToItsPage() {
        SectionFragment home = home();
        // Flips past the cover to page 1 and taps the first item view there.
        flip(home, FlipTransitionBase$Direction.NEXT);
        TabletItem tapped = itemViews(home).get(0);
        ((View) tapped).performClick();
        Activity detail = follow(main);
        assertTrue(detail instanceof DetailActivity);
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The detail screen shows both the item's title and its excerpt.
        assertTrue(shown.contains(tapped.getItem().title));
        assertTrue(shown.contains(tapped.getItem().getExcerpt()));
        // the page it came from is drawn behind it
        assertSame(DetailActivity.snapshot, ((BitmapDrawable) detail.getWindow().getDecorView().getBackground()).getBitmap());

        // Back finishes the detail screen; its result code and data are then handed to main
        // through the shadow.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        settle(200);
        // Back from the detail screen, the reader is still on page 1, the page the item was opened
        // from.
        assertEquals(1, home.flipViews.getCurrentViewIndex());
        assertTrue(texts(page(home)).contains(tapped.getItem().title));
    }

    @Test
    public void openALinkedSection() {
        SectionFragment home = home();
        // Flips until a page holds a section link item; if a flip fails first, the feed has no
        // such page and the test fails.
        while (itemViews(home).stream().noneMatch(view -> view instanceof SectionLinkItemView)) {
            assertTrue("a page with the section link", flip(home, FlipTransitionBase$Direction.NEXT));
        }
        ((View) itemViews(home).stream().filter(view -> view instanceof SectionLinkItemView).findFirst().get()).performClick();
        // Tapping the link opens the linked source as its own section.
        SectionTabletActivity opened = (SectionTabletActivity) follow(main);
        assertEquals("flipboard/source/dailycircuit", opened.getCurrentSection().getSectionId());
        // The linked source's item shows, and an item from outside that source does not.
        waitFor("its items", () -> texts(opened.getWindow().getDecorView()).contains("A pocket computer that lasts a week"));
        // the source's items only
        assertFalse(texts(opened.getWindow().getDecorView()).contains("Bees that count to four"));
    }

    @Test
    public void acceptAContributorInvite() {
        // the owner of a magazine has invited a reader, who signs in and opens it
        Store store = StandInServer.store();
        // A nanoTime suffix gives each run a user name not used before, since the store is shared.
        String name = "invitee" + System.nanoTime();
        Store.Account reader = store.newAccount(name, name + "@example.com", "secret", "Ivy Invitee");
        Store.Section gear = store.sections.get("flipboard/magazine/m-gear");
        // The invite is keyed by the reader's uid and recorded under the lock, as the server reads
        // the same maps.
        synchronized (store) {
            gear.invites.put(reader.uid, "t-" + name);
        }
        Object[] signedIn = new Object[1];
        manager().login(name, "secret", true, (manager, message, arg) -> signedIn[0] = message);
        // This sign-in waits for the SUCCEEDED message itself, not just for any reply.
        waitFor("sign-in", () -> signedIn[0] == FlipboardManager$LoginMessage.SUCCEEDED);
        manager().clearFirstLaunch();
        SectionTabletActivity magazine;
        synchronized (store) {
            // the server answers once the screen is up
            magazine = PageRulesTest.open(new Section(gear.id, "Pocket Gear", "flipboard", null, false));
        }

        try {
            // a reader with nothing of their own yet is not asked first
            waitFor("the reader as a contributor", () -> gear.contributors.contains(reader.uid));
            // Accepting the invite also takes it out of the magazine's invites.
            assertFalse(gear.invites.containsKey(reader.uid));
            // the magazine opens again, now as one the reader contributes to
            waitFor("the magazine", () -> shadowOf(magazine).peekNextStartedActivity() != null);
            assertEquals(gear.id, ((SectionTabletActivity) follow(magazine)).getCurrentSection().getSectionId());
        } finally {
            // The magazine is shared with other tests, so the reader is taken out of its
            // contributors even on failure.
            synchronized (store) {
                gear.contributors.remove(reader.uid);
            }
        }
    }

    @Test
    public void openATopicFromAPagebox() {
        SectionFragment home = home();
        // Counts the pagebox pages and keeps the index of the page and its Science tile for the
        // tap after the loop.
        int pageboxes = 0;
        int at = -1;
        View science = null;
        do {
            PageboxGrid grid = find(page(home), PageboxGrid.class);
            if (grid != null) {
                pageboxes++;
                at = home.flipViews.getCurrentViewIndex();
                // the topics that the reader does not follow yet
                assertTrue(laidOut(grid).containsAll(Arrays.asList("Technology", "Science", "Travel")));
                for (int i = 0; i < grid.getChildCount(); i++) {
                    // Tiles carry their FeedItem as a tag; the tile whose item is titled Science
                    // is the one kept.
                    if (grid.getChildAt(i).getTag() instanceof FeedItem && "Science".equals(((FeedItem) grid.getChildAt(i).getTag()).title)) {
                        science = grid.getChildAt(i);
                    }
                }
            }
        } while (flip(home, FlipTransitionBase$Direction.NEXT));
        // Exactly one page in the whole feed holds a pagebox.
        assertEquals(1, pageboxes);
        // back on its page, a tap on a tile opens that topic
        home.flipViews.flipTo(at);
        // Lets the flip back to that page finish before its tile is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        science.performClick();
        SectionTabletActivity opened = (SectionTabletActivity) follow(main);
        assertEquals("flipboard/topic/science", opened.getCurrentSection().getSectionId());
        waitFor("its items", () -> texts(opened.getWindow().getDecorView()).contains("Bees that count to four"));
    }

    /** The first view of the type under root. */
    static <T> T find(View root, Class<T> type) {
        // Checks a view before its children, and the children in order, so the first match in
        // layout order is returned; null when none matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A person's profile opened with no source (as a service's sign-in opens it) shows. */
    @Test
    public void aProfileOpenedWithoutASourceShows() {
        // Each nanoTime call gives a fresh suffix, so the user name and the email are both unique,
        // though not necessarily alike.
        Store.Account person = StandInServer.store().newAccount("pat" + System.nanoTime(), "pat" + System.nanoTime() + "@example.com", "secret", "Pat Quiet");
        // The Section is built straight from the profile id, with feedType "profile" and no
        // source.
        Section profile = new Section(person.profileId(), "Pat Quiet", "flipboard", null, false);
        profile.meta.feedType = "profile";
        SectionTabletActivity opened = PageRulesTest.open(profile);
        SectionFragment fragment = (SectionFragment) opened.getSupportFragmentManager().findFragmentByTag("section");
        // The first page must exist and show the person's name.
        waitFor("the profile's page", () -> fragment.flipViews.getNumberOfPages() > 0 && texts(fragment.flipViews.getPageAt(0)).contains("Pat Quiet"));
    }

    /** In the list, a post with a large image and no title shows as a row. */
    @Test
    public void aPostWithoutATitleShowsInTheList() {
        // enable_scrolling makes the section show as a list, where the row is looked for.
        manager().settingsPreferences.edit().putBoolean("enable_scrolling", true).commit();
        Store store = StandInServer.store();
        // An item with an excerpt and an image but no title field.
        JsonObject untitled = new JsonObject();
        untitled.addProperty("id", "n2");
        untitled.addProperty("type", "post");
        untitled.addProperty("service", "flipboard");
        untitled.addProperty("excerpt", "A picture with no words above it.");
        // Reuses the image of stored item i1.
        untitled.add("image", store.items.get("i1").get("image"));
        // A new section whose only item is the untitled post.
        Store.Section plain = new Store.Section();
        plain.id = "flipboard/topic/plain";
        plain.meta.addProperty("remoteId", plain.id);
        plain.itemIds.add("n2");
        synchronized (store) {
            store.items.put("n2", untitled);
            store.sections.put(plain.id, plain);
        }
        SectionTabletActivity opened = PageRulesTest.open(new Section(plain.id, "Plain", "flipboard", null, false));
        // laidOut reads only the texts of views that are showing, so the excerpt appearing means
        // its row was laid out.
        waitFor("the row", () -> laidOut(opened.getWindow().getDecorView()).contains("A picture with no words above it."));
    }
}
