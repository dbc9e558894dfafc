/*
 * Drives the app from its launch screen into a topic section, waits for the subsection button to
 * be shown, taps it, and checks that the picker activity lists the topic and its source. Choosing
 * the first list row finishes the picker. Its result is passed back to the topic activity through
 * Robolectric's receiveResult, and the next activity the topic starts must show the chosen source
 * section.
 */
package flipboard.section;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;

import flipboard.activities.LaunchActivity;
import flipboard.activities.MainActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.SubsectionActivity;
import flipboard.app.R;
import flipboard.service.Section;
import flipboard.testing.AppTest;
import flipboard.util.ActivityUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A topic's subsections (the stand-in gives a topic the sources of its items): picked from its header, one opens. */
public class SubsectionTest extends AppTest {

    @Test
    public void openASubsection() {
        // With do_first_launch cleared, LaunchActivity leads to MainActivity rather than into a
        // first-run flow, which the cast on the next line depends on.
        manager().settingsPreferences.edit().putBoolean("do_first_launch", false).commit();
        MainActivity main = (MainActivity) follow(launch(LaunchActivity.class));
        ActivityUtil.openSection(main, new Section("flipboard/topic/technology", "Technology", "flipboard", null, false), "test");
        SectionTabletActivity topic = (SectionTabletActivity) follow(main);
        // A one-element array lets the lambda, which can capture only effectively final locals,
        // hand back the view it found.
        View[] button = new View[1];
        waitFor("the subsections button", () -> (button[0] = first(topic.getWindow().getDecorView(), view -> view.getId() == R.id.section_subsection_button && view.isShown())) != null);
        button[0].performClick();

        Activity picker = follow(topic);
        assertTrue(picker instanceof SubsectionActivity);
        ListView list = (ListView) picker.findViewById(R.id.list);
        assertEquals(Arrays.asList("Technology", "The Daily Circuit"), texts(picker.findViewById(android.R.id.content)));
        // The first list row is clicked, and the last assertion needs it to open the source
        // section, not the topic again.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        // The picker's request intent, result code and result data are handed to the topic
        // activity, whose handling of that result is what starts the chosen section.
        shadowOf(topic).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        SectionTabletActivity opened = (SectionTabletActivity) follow(topic);
        assertEquals("flipboard/source/dailycircuit", opened.getCurrentSection().getSectionId());
    }
}
