/*
 * Builds one tab per adapter page inside a horizontal strip and keeps it in step with a ViewPager.
 * setViewPager creates the tabs and installs its own page-change listener on the pager. That
 * listener records the selected position and scroll offset, scrolls the strip, recolors the tabs
 * on selection, and forwards each callback to the listener set here. dispatchDraw then paints the
 * underline from those two fields, sliding it between the current tab and the next. The forwarding
 * reads the listener field at each event, so setOnPageChangeListener works before or after
 * setViewPager.
 */
package flipboard.gui.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.util.ColorFilterUtil;

/**
 * The strip of tabs over a ViewPager (the home tabs): one tab per page, its icon or else its
 * title, the shown one tinted and underlined. The underline slides with the pager; a tap on a
 * tab shows its page. Page changes reach the listener set here.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The scroll view's only child; tabs are added in page order, so a tab's index equals its page
     * position.
     */
    final LinearLayout tabStrip;
    ViewPager viewPager;
    FragmentPagerAdapterWithIcon adapter;
    SlidingTabLayout$OnPageChangeListener listener;
    /**
     * Paints the underline in the selected tab color.
     */
    final Paint indicatorPaint = new Paint();
    final int selectedColor;
    final int unselectedColor;
    /**
     * The page the pager reports as current, or as the one being scrolled from; both the underline
     * and the tint follow it.
     */
    int selectedPosition;
    /**
     * Fraction of the way toward the next page, from 0 to 1, as reported by onPageScrolled.
     */
    float selectionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the visible width, so a few tabs share the
        // whole bar.
        setFillViewport(true);
        setWillNotDraw(false);
        selectedColor = getResources().getColor(R.color.tab_selected);
        unselectedColor = getResources().getColor(R.color.tab_unselected);
        indicatorPaint.setColor(selectedColor);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(SlidingTabLayout$OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Builds the tabs for the adapter's pages and follows the pager, starting at startPosition. */
    public void setViewPager(int startPosition, ViewPager viewPager, FragmentPagerAdapterWithIcon adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        // Clears tabs from an earlier call, so calling again with a new adapter rebuilds the strip
        // rather than appending to it.
        tabStrip.removeAllViews();
        int height = getResources().getDimensionPixelSize(R.dimen.tab_height);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = createTab(i);
            // Copied into a final local so that each click listener keeps its own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                    if (listener != null) {
                        listener.onTabClicked(position);
                    }
                }
            });
            // Width 0 with weight 1 shares the strip equally: 4 tabs on a 1080-pixel strip get 270
            // pixels each.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, height, 1));
        }
        // Replaces any listener already on the pager, so other code must listen through this
        // layout's listener instead.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag the position is the left of the two visible pages, and the offset
                // runs toward the next one.
                selectedPosition = position;
                selectionOffset = positionOffset;
                scrollToTab(position, positionOffset);
                invalidate();
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                // A zero offset snaps the underline onto the selected tab; the tint changes only
                // here, not while scrolling.
                selectionOffset = 0;
                updateTabColors();
                invalidate();
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        if (startPosition != viewPager.getCurrentItem()) {
            // Jumps without animation, so the first frame already shows the start page.
            viewPager.setCurrentItem(startPosition, false);
        }
        // Read back from the pager rather than taken from startPosition, so the tint matches
        // whatever page the pager actually shows.
        selectedPosition = viewPager.getCurrentItem();
        updateTabColors();
    }

    private View createTab(int position) {
        int icon = adapter.getPageIconResId(position);
        CharSequence title = adapter.getPageTitle(position);
        // A positive icon resource wins, and the title then serves as the image's content
        // description for accessibility.
        if (icon > 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(icon);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setContentDescription(title);
            return image;
        }
        FLTextView text = new FLTextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(title);
        return text;
    }

    /** The tab of the page, e.g. to point a hint at it; null for a page that has none. */
    public View getTabView(int position) {
        // Out-of-range positions give null, which scrollToTab and dispatchDraw rely on at either
        // end of the strip.
        return position >= 0 && position < tabStrip.getChildCount() ? tabStrip.getChildAt(position) : null;
    }

    void updateTabColors() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            int color = i == selectedPosition ? selectedColor : unselectedColor;
            // Icons are tinted through a color filter and text tabs through their text color; a
            // tab of any other type only gets the selected state.
            if (tab instanceof ImageView) {
                ((ImageView) tab).setColorFilter(ColorFilterUtil.getColorFilter(color));
            } else if (tab instanceof FLTextView) {
                ((FLTextView) tab).setTextColor(color);
            }
            tab.setSelected(i == selectedPosition);
        }
    }

    /** Keeps the tab being moved to in sight when the tabs are wider than the screen. */
    void scrollToTab(int position, float offset) {
        View tab = getTabView(position);
        if (tab != null) {
            // Centers the point reached within the tab: a tab at left 400, width 200, offset 0.5
            // in a 1000-wide view gives scrollTo(400 + 100 - 400) = 100. HorizontalScrollView
            // clamps the result to its scroll range.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getTabView(selectedPosition);
        if (tab == null) {
            return;
        }
        int left = tab.getLeft();
        int right = tab.getRight();
        // The last tab has no next one, so there the underline stays on its tab.
        View next = getTabView(selectedPosition + 1);
        if (next != null && selectionOffset > 0) {
            // Interpolates both edges: left 0, next left 270, offset 0.25 gives a left edge of 67.
            left = (int) (left + selectionOffset * (next.getLeft() - left));
            right = (int) (right + selectionOffset * (next.getRight() - right));
        }
        // Drawn as a strip along the bottom edge; its thickness is read from resources on each
        // draw.
        int thickness = getResources().getDimensionPixelSize(R.dimen.tab_indicator_height);
        canvas.drawRect(left, getHeight() - thickness, right, getHeight(), indicatorPaint);
    }
}
