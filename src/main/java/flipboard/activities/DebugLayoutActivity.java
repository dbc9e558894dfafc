package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;

/**
 * Debug screen listing page templates with drawn previews. Tablets get a two-column grid and
 * phones a list.
 */
public class DebugLayoutActivity extends FlipboardActivity {
    int templateGap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used as the left margin between the portrait and landscape previews.
        templateGap = getResources().getDimensionPixelSize(2131296379);

        setContentView(2130903322);
        ViewGroup frame = (ViewGroup) View.inflate(this, 2130903322, null);

        DebugLayoutActivity$Adapter adapter = new DebugLayoutActivity$Adapter(this, (byte) 0);

        if (FlipboardApplication.instance.isTablet) {
            // On tablets the list view is removed and a two-column grid takes its place, with the
            // same adapter as both data source and click handler.
            frame.removeView(frame.findViewById(2131362116));
            GridView grid = new GridView(this);
            grid.setAdapter(adapter);
            grid.setNumColumns(2);
            grid.setOnItemClickListener(adapter);
            frame.addView(grid);
        } else {
            ListView listView = (ListView) frame.findViewById(2131362116);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }

        FLLabelTextView header = (FLLabelTextView) frame.findViewById(2131362576);
        header.setText("Layout templates");

        // The content view is set after the frame's children are in place.
        setContentView(frame);
        getFlActionBar().setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);
    }
}
