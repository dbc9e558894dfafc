/*
 * Adds to a post view a setter that writes a list position into its item_number text view as
 * decimal text.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.section.item.PostItem;

/**
 * A post of a numbered section (a most-emailed list): the post with its place in the list.
 */
public class PostItemTabletEnumerated extends PostItem {
    public PostItemTabletEnumerated(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The number is shown exactly as given, so the caller decides whether the list counts from 0
     * or 1; the layout must contain an item_number TextView.
     */
    public void setNumber(int number) {
        ((TextView) findViewById(R.id.item_number)).setText(String.valueOf(number));
    }
}
