/*
 * Builds a one-choice list screen whose subclass supplies the title, the row labels, the row
 * currently checked and the action for a tapped row. onCreate asks for these in that order. The
 * positions used by getCheckedChoice and onChoice both index the array from getChoices.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;

/**
 * A settings screen that offers one choice among a few: the checked row is the current value and
 * a tap applies the new one at once.
 */
public abstract class ChoiceSettingsActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the actionbar, title and list views that are looked up below.
        setContentView(R.layout.settings_screen);
        ((FLActionBar) findViewById(R.id.actionbar)).setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);
        ((FLLabelTextView) findViewById(R.id.title)).setText(getChoiceTitle());
        listView = (ListView) findViewById(R.id.list);
        // Single choice mode is what lets setItemChecked mark one row and lets a tap move that
        // mark.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, getChoices()));
        listView.setItemChecked(getCheckedChoice(), true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onChoice(position);
    }

    abstract String getChoiceTitle();

    abstract String[] getChoices();

    /** The row of the current value, -1 for none. */
    abstract int getCheckedChoice();

    abstract void onChoice(int position);
}
