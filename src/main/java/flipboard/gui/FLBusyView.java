/*
 * Progress bar for image loads whose scale is fixed at 0 to 100 in the constructor, so a
 * percentage maps straight to a progress value.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner over an image that is loading. Large images show how much has arrived; small ones
 * only spin (setIndeterminate).
 */
public class FLBusyView extends ProgressBar {

    public FLBusyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMax(100);
    }

    /** The share of the download done, 0 to 100 (values outside are kept in range). */
    public void setProgressPercent(float percent) {
        // E.g. 150 becomes 100, -3 becomes 0 and 42.6 rounds to 43.
        setProgress(Math.round(Math.max(0, Math.min(100, percent))));
    }
}
