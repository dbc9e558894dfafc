/*
 * Shows a status-style feed item as a profile bar over an action bar, binding both to the same
 * section and item and capping the status text at eight lines.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.objs.FeedItem;
import flipboard.service.Section;

public class StatusView extends LinearLayout implements PhoneItemView {
    ItemProfileBar profileBar;

    ItemActionBar actionBar;

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.inject(this);
    }

    @Override
    public final void bindItem(Section section, FeedItem item) {
        profileBar.bind(section, item);
        // Applied on each bind after the profile bar is filled, so longer status text is cut at
        // eight lines.
        profileBar.statusBody.setMaxLines(8);
        actionBar.bind(section, item);
    }

    /**
     * The wrapper's height limit has no effect on this view.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        // do nothing
    }
}
