/*
 * Shows a carousel row in a scrolling section. bindItem takes the first sidebar group of a feed
 * item, shows the group's title and lists the group's entries after the first in a horizontal list
 * through the adapter. onDraw paints a divider line on each side of the title, with a paint set up
 * once in onFinishInflate. While a touch is in progress, the view asks the hosting activity over
 * its event bus to switch off the swipe-back gesture, and switches it back on when the touch ends,
 * so scrolling the list is not taken as a swipe.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.squareup.otto.Bus;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$ToggleSwipeBackGestureEvent;
import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.objs.FeedItem;
import flipboard.objs.SidebarGroup;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class MagazineCarouselItem extends LinearLayout implements PhoneItemView {
    HListView listView;

    FLLabelTextView titleView;

    MagazineCarouselItem$HorizontalListAdapter adapter;

    /**
     * Set in bindItem only when the context is a FlipboardActivity; otherwise it stays null and
     * touch handling posts nothing.
     */
    private Bus bus;

    public MagazineCarouselItem(Context context) {
        super(context);
    }

    public MagazineCarouselItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagazineCarouselItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Fills listView and titleView, which bindItem and onDraw rely on.
        ButterKnife.inject(this);

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.gray_scrolling_section_divider));
        paint.setStyle(Paint.Style.FILL);
        // The stroke is one density-independent pixel wide: a density of 3.0 gives a 3 px stroke.
        paint.setStrokeWidth(1.0f * getResources().getDisplayMetrics().density);

        // LinearLayout skips onDraw by default when it has no background; without this call the
        // divider lines would not appear.
        setWillNotDraw(false);
    }

    @Override
    public final void bindItem(Section section, FeedItem item) {
        // An item without sidebar groups leaves the view as it was last bound.
        if (item != null && item.sidebarGroups != null && !item.sidebarGroups.isEmpty()) {
            SidebarGroup sidebarGroup = item.sidebarGroups.get(0);
            Context context = getContext();
            if (context instanceof FlipboardActivity) {
                bus = ((FlipboardActivity) context).eventBus;
            }
            // Skips the group's first entry, so the group must hold at least one entry; subList is
            // a view backed by the group's list, not a copy.
            List<FeedItem> itemInSection = sidebarGroup.items.subList(1, sidebarGroup.items.size());

            adapter = new MagazineCarouselItem$HorizontalListAdapter(this, context, AndroidUtil.prepareItemList(itemInSection));
            listView.setAdapter(adapter);

            titleView.setText(sidebarGroup.title);
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        // do nothing
    }

    private Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        // The page margin serves both as the outer inset of each line and as the gap left beside
        // the title.
        int horizontalBarWidth = getResources().getDimensionPixelSize(R.dimen.page_margin);

        int titleCenterY = (titleView.getBottom() + titleView.getTop()) / 2;
        int lineLeft = titleView.getLeft() - horizontalBarWidth;
        int lineRight = titleView.getRight() + horizontalBarWidth;
        // Example: width 1080, margin 48 and a title spanning 400 to 680 draw one line from 48 to
        // 352 and one from 728 to 1032, both at the title's vertical center.
        canvas.drawLine(horizontalBarWidth, titleCenterY, lineLeft, titleCenterY, paint);
        canvas.drawLine(lineRight, titleCenterY, width - horizontalBarWidth, titleCenterY, paint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masking strips the pointer index bits, so multi-touch actions still match these cases.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (bus != null) {
                    FlipboardActivity$ToggleSwipeBackGestureEvent e = new FlipboardActivity$ToggleSwipeBackGestureEvent();
                    e.disable = true;
                    bus.post(e);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (bus != null) {
                    FlipboardActivity$ToggleSwipeBackGestureEvent e = new FlipboardActivity$ToggleSwipeBackGestureEvent();
                    e.disable = false;
                    bus.post(e);
                }
                break;
        }
        // Never intercepts, so the list and its cells still receive every touch; the method only
        // observes where a gesture starts and ends.
        return false;
    }
}
