/*
 * Shows one list of guide items at a time and keeps the lists above it on a stack. A tap on a
 * category pushes the shown list and shows its children, and back pops one level. A tap on a
 * section goes through showSection.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.ContentDrawerListItemAdapter;
import flipboard.gui.FLLabelTextView;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemSection;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The content guide: its categories and the sections in them, from the content guide the manager
 * has loaded. A category opens its list in place (back goes up again); a section opens in its own
 * screen, and is added to the user's known sections first.
 */
public class ContentDrawerActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    ContentDrawerListItemAdapter<ContentDrawerListItem> adapter;
    /** The lists above the one shown, to go back up to. */
    final LinkedList<List<ContentDrawerListItem>> parents = new LinkedList<List<ContentDrawerListItem>>();
    /**
     * The list now on screen; it is what gets pushed when a category opens.
     */
    List<ContentDrawerListItem> shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);
        ((FLLabelTextView) findViewById(R.id.title)).setText(R.string.content_guide);
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new ContentDrawerListItemAdapter<ContentDrawerListItem>(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // With no guide loaded, the screen starts with an empty list.
        show(manager.contentDrawerItems != null ? manager.contentDrawerItems : new ArrayList<ContentDrawerListItem>());
    }

    final void show(List<ContentDrawerListItem> items) {
        // Recording the list here keeps shown in step with the adapter for the next push.
        shown = items;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContentDrawerListItem item = adapter.getListItem(position);
        if (item instanceof ContentDrawerListItemSection) {
            Bundle extras = new Bundle();
            extras.putString("source", "contentGuide");
            showSection(Section.fromListItem(item), extras);
        } else if (item.getChildItems() != null) {
            // Items that are neither sections nor categories do nothing when tapped. A category's
            // current list is pushed before its children show, so back can return to it.
            parents.push(shown);
            show(item.getChildItems());
        }
    }

    @Override
    public void onBackPressed() {
        if (!parents.isEmpty()) {
            show(parents.pop());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the section in its screen; extras say where the user came from.
     */
    public void showSection(Section section, Bundle extras) {
        // A section the user already holds, matched by id, is opened instead of the new object; an
        // unknown one is first added to the user.
        Section known = manager.currentUser.getSectionById(section.getSectionId());
        if (known == null) {
            manager.currentUser.addSection(section);
            known = section;
        }
        startActivity(known.createIntent(this, extras));
    }
}
