/*
 * Launches FacebookDeepLinkHandler with a view intent for StandInServer's "/m/m-gear" path. It
 * checks that the handler finishes at once and hands off to SectionTabletActivity, and that the
 * section then shows a known item title.
 */
package flipboard.background;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import flipboard.activities.SectionTabletActivity;
import flipboard.service.FacebookDeepLinkHandler;
import flipboard.testing.AppTest;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/** Deep links: a shared link that the app is asked to view opens the section it names. */
public class DeepLinkTest extends AppTest {

    @Test
    public void magazineLinkOpensTheMagazine() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(StandInServer.start() + "/m/m-gear"));
        Activity handler = launch(FacebookDeepLinkHandler.class, link);
        // isFinishing confirms that the handler forwards the link rather than staying on screen
        // itself.
        assertTrue(handler.isFinishing());
        Activity section = follow(handler);
        assertTrue(section instanceof SectionTabletActivity);
        waitFor("the magazine's items", () -> texts(section.getWindow().getDecorView()).contains("A pocket computer that lasts a week"));
    }
}
