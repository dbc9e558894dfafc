/*
 * Adds a column of rows to the shared item view, one line per listed item's title, rebuilt on
 * every setItem.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * A list post: its title, then the titles of the items it lists, one a line.
 */
public class ListItemTablet extends ItemViewBase {
    static final int MAX_ROWS = 8;

    public ListItemTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        super.setItem(section, item);
        ViewGroup rows = (ViewGroup) findViewById(R.id.list_item_rows);
        // The old rows go first, so a reused view never shows the previous item's list.
        rows.removeAllViews();
        if (item.listItems != null) {
            // At most MAX_ROWS rows, so a list of 12 shows its first 8.
            for (int i = 0; i < item.listItems.size() && i < MAX_ROWS; i++) {
                TextView row = new TextView(getContext());
                row.setText(item.listItems.get(i).title);
                // The row colour follows inverted as it stood before this call.
                row.setTextColor(inverted ? 0xffffffff : 0xff333333);
                row.setPadding(0, 4, 0, 4);
                rows.addView(row);
            }
        }
    }
}
