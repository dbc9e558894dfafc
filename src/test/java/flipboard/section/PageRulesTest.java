/*
 * Checks the page layout rules of the flipping section reader and how it loads a section opened
 * again or an empty one. SectionReadingTest's helpers load the home feed, read the current page
 * and flip. Tests that add to StandInServer's store do so under the store's lock. Some of them
 * also hold that lock while a screen opens, so the server answers only once the screen is up.
 * Changes to shared sections are undone in finally. open adds a Section to the current user and
 * launches its screen, and poolThreads counts executor threads by their default names to find
 * threads that a closed screen left running.
 */
package flipboard.section;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import flipboard.activities.SectionTabletActivity;
import flipboard.app.R;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.item.PageboxGrid;
import flipboard.gui.section.Group;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionPage;
import flipboard.objs.FeedItem;
import flipboard.objs.SectionPageTemplate;
import flipboard.service.Section;
import flipboard.testing.AppTest;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that the flip reader lays its pages out by, and the ways it fetches beside the next
 * page and the end of a feed (SectionReadingTest): the new items of a section opened again, and a
 * feed with nothing in it.
 */
public class PageRulesTest extends AppTest {

    /** Each page of the home feed keeps the template rules, whatever items come. */
    @Test
    public void pagesFollowTheTemplateRules() {
        // Loads the whole home feed first, so every page from first to last is laid out before the
        // rules are checked.
        SectionFragment home = SectionReadingTest.home();
        int pages = home.flipViews.getNumberOfPages();
        for (int i = 0; i < pages; i++) {
            Group group = ((SectionPage) home.flipViews.getPageAt(i)).group;
            if (group == null) {
                continue; // the end of the feed
            }
            SectionPageTemplate template = group.template;
            // the profile template and such never lay out a feed; the first page takes only a first-page template
            assertFalse(template.isSpecial);
            // Page 0 needs a template allowed on a first page; later pages have no such limit.
            assertTrue(i > 0 || template.canBeFirstPage || template.alwaysFirstPageCapable);
            // a page is the template filled, one item to an area
            assertEquals(template.getMaxItems(), group.items.size());
            // a template with a frequency is not used again within 1 / frequency pages (the last of them excepted)
            if (template.frequency > 0) {
                // lookback is 1/frequency rounded up, capped at i-1; for frequency 0.25 on page 6
                // it is min(4, 5) = 4, so pages 5, 4 and 3 are checked, and the loop never reaches
                // pages 0 or 1.
                int lookback = Math.min((int) Math.ceil(1 / template.frequency), i - 1);
                for (int j = i - 1; j > i - lookback; j--) {
                    assertNotSame("page " + i, template, ((SectionPage) home.flipViews.getPageAt(j)).group.template);
                }
            }
        }
    }

    /** A section without items says so once the server has answered. */
    @Test
    public void anEmptySectionSaysSo() {
        // A section with no item ids; it goes into the store under the lock because the server
        // reads the same maps.
        Store.Section quiet = new Store.Section();
        quiet.id = "flipboard/topic/quiet";
        quiet.meta.addProperty("remoteId", quiet.id);
        synchronized (StandInServer.store()) {
            StandInServer.store().sections.put(quiet.id, quiet);
        }
        // The reader's Section is built apart from the store's entry and is matched to it by id.
        SectionTabletActivity activity = open(new Section(quiet.id, "Quiet", "flipboard", null, false));
        waitFor("the end of the feed", () -> texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.section_no_content)));
    }

    /**
     * Back in a section after a while, the reader gets what the server got since: the new item
     * leads the fresh pages, which take the place of the old ones, each item once.
     */
    @Test
    public void aSectionOpenedAgainLeadsWithItsNewItems() {
        // The first visit reads the section to its end and is then fully torn down, so the second
        // visit is a new screen working from the items the Section already holds.
        Section technology = new Section("flipboard/topic/technology", "Technology", "flipboard", null, false);
        manager().currentUser.addSection(technology);
        ActivityController<SectionTabletActivity> first =
            Robolectric.buildActivity(SectionTabletActivity.class, technology.createIntent(manager().context, null)).setup();
        waitFor("its items", () -> technology.isEOF() && texts(first.get().getWindow().getDecorView()).contains("A pocket computer that lasts a week"));
        first.pause().stop().destroy();

        Store store = StandInServer.store();
        Store.Section topic = store.sections.get(technology.getSectionId());
        // A new item with a small dateCreated; inserting it at index 0 puts it at the head of the
        // topic's items on the server.
        JsonObject item = new JsonObject();
        item.addProperty("id", "n1");
        item.addProperty("type", "post");
        item.addProperty("service", "flipboard");
        item.addProperty("title", "A phone that folds twice");
        item.addProperty("excerpt", "Folding phones, again.");
        item.addProperty("canMarkRead", true);
        item.addProperty("dateCreated", 1);
        try {
            synchronized (store) {
                store.items.put("n1", item);
                topic.itemIds.add(0, "n1");
            }
            // Moves the main looper's clock on before the section opens again, so the reopening
            // comes as a return after a while.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            // the server answers once the pages of the items held are laid out
            SectionTabletActivity again;
            SectionFragment fragment;
            // With the lock held, the server cannot answer until the held pages are laid out, so
            // the new item has to come in as an update to a reader that is already built.
            synchronized (store) {
                again = open(technology);
                fragment = (SectionFragment) again.getSupportFragmentManager().findFragmentByTag("section");
                waitFor("the pages held", () -> fragment.flipViews.getNumberOfPages() > 1);
                settle(300);
            }
            waitFor("the new item on the first page", () -> {
                // Each poll moves the main looper's clock on so that the update and its page
                // changes can run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                return texts(SectionReadingTest.page(fragment)).contains("A phone that folds twice");
            });
            // The reader stays on page 0, where the fresh pages begin.
            assertEquals(0, fragment.flipViews.getCurrentViewIndex());
            // the fresh run is laid out as if the section started there
            SectionPageTemplate lead = ((SectionPage) SectionReadingTest.page(fragment)).group.template;
            assertTrue(lead.canBeFirstPage || lead.alwaysFirstPageCapable);
            // flipping on, the old pages make way: every item of the section once
            List<String> ids = new ArrayList<>();
            // Collects the item ids page by page; flip returns false at the last page, which ends
            // the loop.
            do {
                for (FeedItem shown : fragment.getCurrentPageItems()) {
                    ids.add(shown.id);
                }
            } while (SectionReadingTest.flip(fragment, FlipTransitionBase$Direction.NEXT));
            // After sorting, the list compares as a multiset, so an old page kept beside a fresh
            // one would show up as a repeated id.
            Collections.sort(ids);
            assertEquals(Arrays.asList("i1", "i17", "i9", "n1", "s1"), ids);
        } finally {
            // The store is shared across tests, so the added item comes out again even when an
            // assertion fails.
            synchronized (store) {
                store.items.remove("n1");
                topic.itemIds.remove("n1");
            }
        }
    }

    /** A section of the user on its own screen, as the app opens it. */
    static SectionTabletActivity open(Section section) {
        // The section joins the current user's sections before its screen is launched from the
        // section's own intent.
        manager().currentUser.addSection(section);
        return launch(SectionTabletActivity.class, section.createIntent(manager().context, null));
    }

    /** Laid out again from the items held, the home feed still shows its pagebox on one page only. */
    @Test
    public void aPageboxTakesOnePage() {
        // The home feed is loaded once through its tab, then opened again on its own screen, which
        // lays out its pages from the items the Section already holds.
        SectionFragment home = SectionReadingTest.home();
        SectionTabletActivity again = open(home.section);
        SectionFragment fragment = (SectionFragment) again.getSupportFragmentManager().findFragmentByTag("section");
        waitFor("the pages held", () -> fragment.flipViews.getNumberOfPages() > 1);
        // Counts the pages holding a PageboxGrid, flipping until flip reports the last page.
        int pageboxes = 0;
        do {
            if (SectionReadingTest.find(SectionReadingTest.page(fragment), PageboxGrid.class) != null) {
                pageboxes++;
            }
        } while (SectionReadingTest.flip(fragment, FlipTransitionBase$Direction.NEXT));
        assertEquals(1, pageboxes);
    }

    /** A section screen, once closed, leaves no thread of its own behind. */
    @Test
    public void aClosedSectionLeavesNoThread() {
        Section technology = new Section("flipboard/topic/technology", "Technology", "flipboard", null, false);
        manager().currentUser.addSection(technology);
        // The ternary records the count once, after the first screen closes, and keeps it through
        // the second and third rounds.
        int before = 0;
        for (int i = 0; i < 3; i++) {
            ActivityController<SectionTabletActivity> screen =
                Robolectric.buildActivity(SectionTabletActivity.class, technology.createIntent(manager().context, null)).setup();
            waitFor("its items", () -> texts(screen.get().getWindow().getDecorView()).contains("A pocket computer that lasts a week"));
            screen.pause().stop().destroy();
            // counted from the first screen on, once the app's own pools are up
            before = i == 0 ? poolThreads() : before;
        }
        // An effectively final copy, so the lambda below can read it.
        int held = before;
        // Passes once the pool threads are back down to the count taken after the first screen, so
        // the two later screens left none of their own running.
        waitFor("the threads of the closed screens to end", () -> poolThreads() <= held);
    }

    static int poolThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches the names that the default thread factory of java.util.concurrent gives its
            // threads, such as pool-3-thread-1; threads with other names are not counted.
            if (thread.isAlive() && thread.getName().matches("pool-\\d+-thread-\\d+")) {
                count++;
            }
        }
        return count;
    }
}
