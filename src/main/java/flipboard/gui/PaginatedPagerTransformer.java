/*
 * Scales and fades each page linearly with its distance from the centre, with that distance
 * clamped at one page.
 */
package flipboard.gui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages of a paginated carousel shrink and fade as they move off centre, so the neighbours show
 * smaller at the sides.
 */
public class PaginatedPagerTransformer implements ViewPager.PageTransformer {
    static final float MIN_SCALE = 0.85f;
    static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Example: a position of 0.5 gives a scale of 0.925 and an alpha of 0.75. Any position at
        // or beyond ±1 gives the floor of 0.85 and 0.5.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
