/*
 * Wraps one inflated cell layout and keeps its title and value text views, so the bar can refill
 * and restyle them later. The constructor wires the cell up once, with its tag and layout params.
 * The static setters then take the holder as their first argument and always change both text
 * views together.
 */
package flipboard.gui;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;

/**
 * One cell of a metric bar: its value over its title. The cell's view carries the metric key as
 * its tag, so a click tells which metric was tapped.
 */
public class MetricBar$MetricItemViewHolder {
    final MetricBar metricBar;
    final String key;
    final LinearLayout view;
    final TextView titleView;
    final TextView valueView;

    public MetricBar$MetricItemViewHolder(MetricBar metricBar, String key, LinearLayout view, byte unused) {
        this.metricBar = metricBar;
        this.key = key;
        this.view = view;
        // The cell layout must contain views with the ids metric_title and metric_value, because
        // the setters below call methods on both text views.
        this.titleView = (TextView) view.findViewById(R.id.metric_title);
        this.valueView = (TextView) view.findViewById(R.id.metric_value);
        view.setTag(key);
        // A width of 0 with a weight of 1 splits the row equally among the cells: three cells in a
        // 900 px bar get 300 px each.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    public static void setTexts(MetricBar$MetricItemViewHolder holder, String title, String value) {
        holder.titleView.setText(title);
        holder.valueView.setText(value);
    }

    public static void setOnClickListener(MetricBar$MetricItemViewHolder holder, View.OnClickListener listener) {
        holder.view.setOnClickListener(listener);
    }

    public static void setFonts(MetricBar$MetricItemViewHolder holder, Typeface titleFont, Typeface valueFont) {
        holder.titleView.setTypeface(titleFont);
        holder.valueView.setTypeface(valueFont);
    }

    /**
     * Sizes are passed in raw pixels, matching the pixel values MetricBar stores after scaling.
     */
    public static void setTextSizes(MetricBar$MetricItemViewHolder holder, float titleSize, float valueSize) {
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
    }

    public static void setTextColors(MetricBar$MetricItemViewHolder holder, int titleColor, int valueColor) {
        holder.titleView.setTextColor(titleColor);
        holder.valueView.setTextColor(valueColor);
    }
}
