/*
 * A horizontal LinearLayout that keeps the cells by metric key alongside its child views, together
 * with the fonts, sizes and colours meant for those cells.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of numbers with their titles under them (followers, magazines...), one cell per metric
 * key, in the order they came. The look of the cells is set here and applied by the component
 * that fills the bar.
 */
public class MetricBar extends LinearLayout {
    /**
     * A LinkedHashMap, so iterating it gives the keys in the order they were put in.
     */
    public final Map<String, MetricBar$MetricItemViewHolder> metricItems = new LinkedHashMap<String, MetricBar$MetricItemViewHolder>();
    public Typeface titleFont = Typeface.DEFAULT;
    public Typeface valueFont = Typeface.DEFAULT_BOLD;
    public float titleTextSize;
    public float valueTextSize;
    public int titleTextColor = Color.GRAY;
    public int valueTextColor = Color.BLACK;

    public MetricBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Sizes are stored in pixels and follow the user's font scale: at a scaledDensity of 2,
        // titles get 22 px and values 36 px.
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        titleTextSize = 11 * scaled;
        valueTextSize = 18 * scaled;
    }

    public void clearMetrics() {
        // The map and the child views are cleared together, so no holder is left behind without
        // its cell.
        metricItems.clear();
        removeAllViews();
    }
}
