/*
 * Lists the titles of a section's subsections and returns the one tapped. onCreate copies the
 * subsection links and builds a parallel title list for an ArrayAdapter, and onItemClick maps the
 * row position back to its link.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.objs.FeedSectionLink;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of a section's subsections: the pick is the result ("sid", and the section it belongs
 * to as "extra_section_group_id"), which the section screen opens.
 */
public class SubsectionActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_SERVICE = "extra_service";
    public static final String EXTRA_SECTION_ID = "extra_section_id";

    final List<FeedSectionLink> subsections = new ArrayList<FeedSectionLink>();
    String sectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
        Section section = sectionId != null ? manager.currentUser.getSectionById(sectionId) : null;
        // An absent id, an unknown section or a section without subsections leaves nothing to
        // pick, so the screen closes with no result set.
        if (section == null || !section.hasSubsections()) {
            finish();
            return;
        }
        // Copied into a field so rows keep matching links by index: row 2 is subsections.get(2)
        // and returns that link's remoteId.
        subsections.addAll(section.meta.subsections);
        setContentView(R.layout.settings_screen);
        ((FLLabelTextView) findViewById(R.id.title)).setText(section.getTitle());
        List<String> titles = new ArrayList<String>();
        for (FeedSectionLink link : subsections) {
            titles.add(link.title);
        }
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.subsection_row, titles));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FeedSectionLink link = subsections.get(position);
        // The parent section id is sent along so the caller knows which section the picked
        // subsection belongs to.
        setResult(RESULT_OK, new Intent().putExtra("sid", link.remoteId).putExtra("extra_section_group_id", sectionId));
        finish();
    }
}
