/*
 * Checks the people and topics sub-pages of the following tab and the content guide, starting from
 * a freshly signed-up user where follows matter. The lists are read with texts on the ListView
 * that list finds, and tapping a row or an empty-state button opens a section or a finder activity
 * whose intent or text the test then checks.
 */
package flipboard.following;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import flipboard.activities.ContentDrawerPhoneActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.MainActivity;
import flipboard.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The people and topics pages of the following tab, and the content guide. */
public class FollowingListsTest extends Following {

    @Test
    public void topicsListShowsTopicsAndOpensOne() {
        signUp("topics");
        // Followed in the order travel, profile, science; the topics page is expected to list
        // Science before Travel and the profile only on the people page.
        follow(TRAVEL, BEN, SCIENCE);
        MainActivity main = followingTab();
        ListView topics = list(page(main, 2).getView());
        // (a sync that ends meanwhile lays the lists out again)
        waitFor("the topics", () -> texts(topics).equals(Arrays.asList("Science", "Travel")));
        // The people page is looked up again inside the wait, so a page made again by a sync is
        // still read.
        waitFor("the people", () -> texts(list(page(main, 1).getView())).equals(Arrays.asList("Ben Baker")));

        // Row 1 is Travel in the list checked just above, so the travel feed opens.
        topics.performItemClick(topics.getChildAt(1), 1, 1);
        Activity section = follow(main);
        waitFor("the travel feed", () -> texts(section.getWindow().getDecorView()).contains("Three days on a mountain railway"));
    }

    @Test
    public void contentGuideOpensASectionWithoutFollowingIt() {
        // The guide's rows come from the manager's content drawer items, so the test waits for
        // them before launching the guide.
        waitFor("the content guide", () -> manager().contentDrawerItems != null);
        Activity guide = launch(ContentDrawerPhoneActivity.class);
        ListView rows = list(guide.getWindow().getDecorView());
        assertEquals(Arrays.asList("Topics", "Technology", "Gadgets, software and the people who make them", "Science"), texts(rows).subList(0, 4));

        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Activity section = follow(guide);
        waitFor("the science feed", () -> texts(section.getWindow().getDecorView()).contains("Bees that count to four"));
        // No sign-up here; the user still has exactly one section after opening Science from the
        // guide.
        assertEquals(1, manager().currentUser.sections.size());
    }

    /** Each list shows its own empty state while it has nothing; its button finds more. */
    @Test
    public void emptyStatePerFilter() {
        signUp("empty");
        follow(SCIENCE);
        MainActivity main = followingTab();
        View people = page(main, 1).getView();
        List<String> shown = texts(people);
        // With only a topic followed, the people page shows its empty-state texts and button.
        assertEquals(Arrays.asList("No people yet", "People you follow show up here.", "Find people"), shown);
        View topics = page(main, 2).getView();
        // Topics has an entry, so its button is hidden and only the topic is shown.
        assertFalse(topics.findViewById(R.id.button).isShown());
        assertEquals(Arrays.asList("Science"), texts(topics));

        people.findViewById(R.id.button).performClick();
        Activity findPeople = follow(main);
        assertEquals(GenericFragmentActivity.TYPE_FIND_FRIENDS, findPeople.getIntent().getIntExtra("fragment_type", -1));

        // Unfollowing the only topic empties the topics page; the wait message carries the texts
        // on screen, so a timeout shows what was there.
        manager().currentUser.unfollowSection(manager().currentUser.getSectionById(SCIENCE[0]), false, null);
        waitFor("the empty topics, not " + texts(topics), () -> texts(topics).containsAll(Arrays.asList("No topics yet", "Find topics")));
        topics.findViewById(R.id.button).performClick();
        assertEquals(GenericFragmentActivity.TYPE_TOPIC_PICKER, follow(main).getIntent().getIntExtra("fragment_type", -1));
    }
}
