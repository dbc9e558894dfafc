/*
 * A ViewPager that takes a carousel adapter, wraps it in its own page adapter, and draws a row of
 * page dots over the pages after they have drawn. The owner sets the dot count separately with
 * setIndicatorCount. The filled dot is the pager's current item, so the count is expected to match
 * the number of pages.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import flipboard.gui.section.scrolling.component.CarouselComponent$CarouselAdapter;

/**
 * A row of pages swiped sideways, with a dot for each page under them, the current one filled.
 * Page views come from a carousel adapter and are reused by view type.
 */
public class CarouselView extends ViewPager {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private int indicatorCount;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius is 3 dp in pixels. At density 2 it is 6 px, and the dots are then 24 px
        // apart, since the gap is four radii.
        dotRadius = 3 * getResources().getDisplayMetrics().density;
        // A ViewGroup is marked by default to skip its own drawing; this clears that mark.
        setWillNotDraw(false);
    }

    public void setAdapter(CarouselComponent$CarouselAdapter adapter) {
        setAdapter(new CarouselView$PageAdapter(adapter));
    }

    public void setOnPageChangedListener(ViewPager.OnPageChangeListener listener) {
        setOnPageChangeListener(listener);
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        setPageTransformer(false, transformer);
    }

    public void setIndicatorCount(int count) {
        indicatorCount = count;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no pages, or a single page, there is nothing to switch between, so no dots are
        // drawn.
        if (indicatorCount < 2) {
            return;
        }
        // Example: 3 dots, radius 6, width 320. The row spans 48 px, so it starts at 136 and the
        // dots sit at 136, 160 and 184, centred on 160.
        float gap = dotRadius * 4;
        // The dots stay put while the pages scroll under them.
        float left = getScrollX() + (getWidth() - gap * (indicatorCount - 1)) / 2;
        // The dots sit four radii above the bottom edge.
        float y = getHeight() - dotRadius * 4;
        for (int i = 0; i < indicatorCount; i++) {
            dotPaint.setColor(i == getCurrentItem() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(left + i * gap, y, dotRadius, dotPaint);
        }
    }
}
