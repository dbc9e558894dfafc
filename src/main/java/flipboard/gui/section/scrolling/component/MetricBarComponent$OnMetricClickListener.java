/*
 * Receives the key of a tapped metric item.
 */
package flipboard.gui.section.scrolling.component;

public interface MetricBarComponent$OnMetricClickListener {
  void onMetricClick(String key);
}
