/*
 * Receives the title and value of the articles metric, kept apart from the bar's other metrics.
 */
package flipboard.gui.section.scrolling.component;

/**
 * Takes the "articles" metric, which is shown apart from the metric bar.
 */
public interface MetricBarComponent$ArticleCountMetricListener {
    void onArticleCountMetric(String title, String value);
}
