/*
 * Reads the section and item ids from the intent, looks both up in the current user's sections,
 * and prints whatever was found into one text view.
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * Debug facts of an item ("feedItemId") of a section ("sectionId"): the item and the section's
 * meta data as the server sent them.
 */
public class DebugMenuActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        String sectionId = getIntent().getStringExtra("sectionId");
        String itemId = getIntent().getStringExtra("feedItemId");
        // A missing id, or an unknown section or item, leaves null. The ids are still printed, and
        // a missing one shows as "null".
        Section section = sectionId != null ? manager.currentUser.getSectionById(sectionId) : null;
        FeedItem item = section != null && itemId != null ? section.findItemById(itemId) : null;
        StringBuilder text = new StringBuilder();
        text.append("Section: ").append(sectionId).append('\n');
        if (section != null) {
            // The meta data and the item are shown through their toString text.
            text.append(section.meta).append("\n\n");
        }
        text.append("Item: ").append(itemId).append('\n');
        if (item != null) {
            text.append(item);
        }
        ((FLTextView) findViewById(R.id.actionbar_title)).setText("Debug");
        ((FLTextView) findViewById(R.id.text)).setText(text);
    }
}
