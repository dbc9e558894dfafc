/*
 * Fills a MetricBar with metric items and reports taps on them. Commentary results arrive at
 * commentaryObserver, which takes the first result item's profile metrics. On the main thread it
 * clears the bar and rebuilds it through updateMetric. When an article-count listener is set, an
 * "articles" metric goes to that listener instead. updateMetric reuses the holder registered under
 * a key, or inflates, styles, registers and appends a new item.
 */
package flipboard.gui.section.scrolling.component;

import android.view.View;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.MetricBar;
import flipboard.gui.MetricBar$MetricItemViewHolder;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item$ProfileMetric;
import flipboard.service.Flap$CommentaryObserver;
import flipboard.service.FlipboardManager;

import java.util.List;

public class MetricBarComponent implements View.OnClickListener {
	/**
	 * Both listeners are optional and may be set at any time. Each use checks for null.
	 */
	public MetricBarComponent$ArticleCountMetricListener articleCountListener;
	public MetricBarComponent$OnMetricClickListener metricClickListener;
	public final MetricBar metricBar;

	public MetricBarComponent(MetricBar metricBar) {
		this.metricBar = metricBar;
	}

	public final void updateMetric(String key, String title, String value) {
		// Titles are shown uppercased in the default locale. A null title throws here.
		String upperTitle = title.toUpperCase();
		MetricBar$MetricItemViewHolder holder = metricBar.metricItems.get(key);
		// An existing key only gets new texts and the click listener, and keeps its styling and
		// position. A new key is styled from the bar's fonts, sizes and colors and appended at the
		// end.
		if (holder != null) {
			MetricBar$MetricItemViewHolder.setTexts(holder, upperTitle, value);
			MetricBar$MetricItemViewHolder.setOnClickListener(holder, this);
		} else {
			LinearLayout view = (LinearLayout) View.inflate(metricBar.getContext(), R.layout.metric_item, null);
			holder = new MetricBar$MetricItemViewHolder(metricBar, key, view, (byte) 0);
			MetricBar$MetricItemViewHolder.setFonts(holder, metricBar.titleFont, metricBar.valueFont);
			MetricBar$MetricItemViewHolder.setTextSizes(holder, metricBar.titleTextSize, metricBar.valueTextSize);
			MetricBar$MetricItemViewHolder.setTextColors(holder, metricBar.titleTextColor, metricBar.valueTextColor);
			MetricBar$MetricItemViewHolder.setTexts(holder, upperTitle, value);
			MetricBar$MetricItemViewHolder.setOnClickListener(holder, this);
			// Registering under the key lets a later call with the same key update this item
			// instead of adding a second one.
			metricBar.metricItems.put(key, holder);
			metricBar.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		if (metricClickListener != null) {
			// The tapped view's tag is passed on as the metric key, so it must be a String or
			// null.
			metricClickListener.onMetricClick((String) v.getTag());
		}
	}

	public final Flap$CommentaryObserver commentaryObserver = new Flap$CommentaryObserver() {
		@Override
		public final void notifySuccess(Object o) {
			CommentaryResult result = (CommentaryResult) o;
			final List<CommentaryResult$Item$ProfileMetric> metrics;

			// Only the first result item's metrics are used. With no items or no metrics, the bar
			// is left unchanged.
			if (result.items != null && !result.items.isEmpty()) {
				metrics = result.items.get(0).profileMetrics;
			} else {
				metrics = null;
			}

			if (metrics != null) {
				// The clearing and rebuilding of views are done through runOnMainThread.
				FlipboardManager.instance.runOnMainThread(new Runnable() {
					public void run() {
						metricBar.clearMetrics();
						// Show at most three metrics; the article count goes to its own listener
						final int metricsMax = Math.min(3, metrics.size());
						int metricsCount = 0;

						for (CommentaryResult$Item$ProfileMetric metric : metrics) {
							// An "articles" metric goes to the article-count listener and does not
							// use a display slot; without that listener, it is shown like any
							// other metric. Example: five metrics, articles second, listener set:
							// articles is reported and metrics 1, 3 and 4 are shown, while 5 is
							// dropped.
							if (articleCountListener != null && "articles".equals(metric.type)) {
								articleCountListener.onArticleCountMetric(metric.displayName, metric.value);
							} else if (metricsCount < metricsMax) {
								updateMetric(metric.type, metric.displayName, metric.value);
								metricsCount++;
							}
						}
					}
				});
			}
		}

		@Override
		public final void notifyFailure(String errorMessage) {
		}
	};
}
