/*
 * Builds a row of equal-width tabs, one per adapter page, and draws a stroked indicator under the
 * tab that the attached pager is moving across. Each tab is an icon when the adapter gives an icon
 * resource and a text label otherwise. setUp must run before any paging or drawing, because
 * onPageScrolled and onDraw read tabViews and adapter. onPageScrolled stores the current tab's
 * left edge, width and scroll offset, tints icon tabs by the nearest page and requests a redraw.
 * onDraw then paints the indicator, a full-width underline and optional dividers from those
 * fields, using paints that only the two-argument constructor creates.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.service.FlipboardManager;
import flipboard.util.ColorFilterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of icons that animates a line as it pages through
 */
public class TabStripStatic extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Kept after construction because setUp reads the bottom padding and onDraw the indicator
     * padding from it.
     */
    TypedArray styledAttributes;

    /**
     * -1 means no tab has been tinted yet, so the first scroll callback only selects a tab and has
     * nothing to un-tint.
     */
    private int currentPage = -1;
    private Paint selectedPaint;
    private Paint underlinePaint;
    private Paint dividerPaint;
    private float dividerMargin;
    List<View> tabViews;
    ViewPager viewPager;

    /**
     * Resource defaults; the two-argument constructor replaces these with the styled unselected
     * and selected colours when they are set.
     */
    int unselectedColor = getResources().getColor(R.color.tab_strip_unselected);
    int selectedColor = getResources().getColor(R.color.tab_strip_selected);
    TabStripStatic$ImageFragmentPagerAdapter adapter;
    /**
     * selectedLeft, selectedWidth and scrollOffset hold the pixel geometry from the latest
     * onPageScrolled call; onDraw reads them, so the indicator sits at 0 until the pager first
     * scrolls.
     */
    private int selectedLeft;
    private int selectedWidth;
    private int scrollOffset;
    private int indicatorPadding;

    public TabStripStatic(Context context) {
        super(context);
    }

    public TabStripStatic(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setWillNotDraw(false);

        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TabStripStatic);

        // Selected item indicator
        selectedPaint = new Paint();
        // A 5dp stroke, e.g. 10 px at density 2; because a stroke is centred on its line, onDraw
        // lifts the line by half this width.
        selectedPaint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
        selectedColor = styledAttributes.getColor(R.styleable.TabStripStatic_tabStripSelectedColor, selectedColor);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStyle(Paint.Style.STROKE);
        // Used in onDraw only as the fallback when the indicator padding attribute is absent.
        indicatorPadding = getResources().getDimensionPixelSize(R.dimen.item_space);

        // Bottom underline stroke color
        underlinePaint = new Paint();
        // The underline width defaults to 1dp.
        underlinePaint.setStrokeWidth(styledAttributes.getDimension(R.styleable.TabStripStatic_tabStripUnderlineWidth, getResources().getDisplayMetrics().density));
        unselectedColor = styledAttributes.getColor(R.styleable.TabStripStatic_tabStripUnselectedColor, unselectedColor);
        underlinePaint.setColor(unselectedColor);
        underlinePaint.setStyle(Paint.Style.STROKE);

        // Between items line
        boolean drawDivider = styledAttributes.getBoolean(R.styleable.TabStripStatic_tabStripDrawDividers, true);
        // When drawDivider is false, dividerPaint stays null and onDraw skips the dividers.
        if (drawDivider) {
            dividerPaint = new Paint();
            dividerPaint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
            // Trims each divider by 8dp at top and bottom, so dividers are shorter than the strip.
            dividerMargin = 8 * getResources().getDisplayMetrics().density;
            dividerPaint.setColor(Color.GRAY);
            dividerPaint.setStyle(Paint.Style.STROKE);
        }

    }

    public TabStripStatic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds every tab from scratch, clearing the old children and list first, so calling it
     * again replaces the tabs rather than appending to them.
     */
    public final void setUp(TabStripStatic$ImageFragmentPagerAdapter adapter, ViewPager viewPager) {
        this.adapter = adapter;
        this.viewPager = viewPager;

        removeAllViews();
        tabViews = new ArrayList<View>();

        final int pageCount = adapter.getPageCount();
        int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.tab_strip_text_size);
        // More than two pages switches labels to the smaller text size; e.g. three pages use
        // tab_strip_text_size_small.
        if (pageCount > 2) {
            textSize = getContext().getResources().getDimensionPixelSize(R.dimen.tab_strip_text_size_small);
        }

        for (int i = 0; i < pageCount; i++) {
            View view;
            final int imageResId = adapter.getIconResId(i);
            // An icon id of 0 means the page has no icon, so a centred text tab with the page
            // title is built instead.
            if (imageResId != 0) {
                ImageView imageView;
                imageView = new ImageView(getContext());
                imageView.setImageResource(imageResId);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                view = imageView;
            } else {
                CharSequence text = adapter.getPageTitle(i);
                FLTextView textView = new FLTextView(getContext());
                textView.setTypeface(FlipboardManager.instance.mediumTypeface);
                textView.setGravity(Gravity.CENTER);
                textView.setText(text);
                textView.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, textSize);
                view = textView;
            }

            // Padding for strip
            int paddingBottom = styledAttributes.getDimensionPixelOffset(R.styleable.TabStripStatic_tabStripPaddingBottom, 0);
            view.setPadding(0, 0, 0, paddingBottom);

            // Each tab's click listener is given its own page index i.
            view.setOnClickListener(new TabStripStatic$1(this, i));
            tabViews.add(view);
            // Zero width with weight 1 splits the strip evenly; e.g. 4 tabs in 800 px get 200 px
            // each, which the scroll offset math relies on.
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            addView(view, params);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the visible area and positionOffset runs from 0 to 1
        // towards the next page; e.g. width 200 and offset 0.25 give scrollOffset 50, moving the
        // indicator 50 px right of that tab's left edge.
        View selectedView = tabViews.get(position);
        selectedLeft = selectedView.getLeft();
        selectedWidth = selectedView.getWidth();
        scrollOffset = (int) (tabViews.get(position).getWidth() * positionOffset);
        invalidate();

        // Adding 0.5 before truncating picks the nearest page: position 1 with offset 0.6 gives
        // 2.1, so page 2; offset 0.4 gives 1.9, so page 1.
        int selectedPage = (int) (position + positionOffset + 0.5f);
        if (selectedPage != currentPage) {
            if (currentPage != -1) {
                updateTabColor(currentPage, false);
            }
            updateTabColor(selectedPage, true);
            currentPage = selectedPage;
        }
    }

    /**
     * Only ImageView tabs are tinted; text tabs keep their colour, and a page out of range or a
     * call before setUp is ignored.
     */
    private void updateTabColor(int page, boolean selected) {
        if (tabViews != null && page < tabViews.size()) {
            View view = tabViews.get(page);
            if (view instanceof ImageView) {
                int color = selected ? selectedColor : unselectedColor;
                ((ImageView) view).setColorFilter(ColorFilterUtil.getColorFilter(color));
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw an indicator under the selected tab
        float y = getHeight() - selectedPaint.getStrokeWidth() / 2;
        // The indicator padding attribute overrides indicatorPadding and insets both ends of the
        // indicator.
        float padding = styledAttributes.getDimension(R.styleable.TabStripStatic_tabStripIndicatorPadding, indicatorPadding);
        // The padding insets both ends: a tab at left 0, width 200 with padding 16 gives a line
        // from 16 to 184, both shifted by scrollOffset.
        if (adapter.getPageCount() > 1) {
            // Only draw the indicator if there is more than one item
            canvas.drawLine(selectedLeft + scrollOffset + padding, y, selectedLeft + selectedWidth + scrollOffset - padding, y, selectedPaint);
        }

        // Draw an underline under the entire strip
        y = getHeight() - underlinePaint.getStrokeWidth() / 2;
        canvas.drawLine(0, y, getWidth(), y, underlinePaint);

        // Draw dividers between each item
        if (dividerPaint != null) {
            int size = tabViews.size();
            // One divider per gap at each tab's right edge except the last; e.g. 3 tabs get 2
            // dividers.
            for (int i = 0; i < size - 1; i++) {
                int line = tabViews.get(i).getRight();
                canvas.drawLine(line, dividerMargin, line, getHeight() - dividerMargin, dividerPaint);
            }
        }
    }
}
