/*
 * Shows the list of page templates for layout debugging, using the settings screen layout titled
 * "Layout templates". Phones use the layout's list view, while tablets swap it for a two-column
 * grid. Either way, the shared adapter supplies the rows and handles clicks.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;

public class DebugLayoutActivity extends FlipboardActivity {
    int templateGap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the adapter is made, since each tablet row uses it as the gap between its
        // two previews.
        templateGap = getResources().getDimensionPixelSize(R.dimen.item_space);

        setContentView(R.layout.settings_screen);
        // A second copy of the layout is inflated and configured here; this frame is what the
        // final setContentView shows.
        ViewGroup frame = (ViewGroup) View.inflate(this, R.layout.settings_screen, null);

        DebugLayoutActivity$Adapter adapter = new DebugLayoutActivity$Adapter(this);

        if (FlipboardApplication.instance.isTablet) {
            // The grid is added at the end of the frame in place of the removed list.
            frame.removeView(frame.findViewById(R.id.list));
            GridView grid = new GridView(this);
            grid.setAdapter(adapter);
            grid.setNumColumns(2);
            grid.setOnItemClickListener(adapter);
            frame.addView(grid);
        } else {
            ListView listView = (ListView) frame.findViewById(R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }

        FLLabelTextView header = (FLLabelTextView) frame.findViewById(R.id.title);
        header.setText("Layout templates");

        setContentView(frame);
        getFlActionBar().setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);
    }
}
