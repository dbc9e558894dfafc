/*
 * Wraps a seek bar and two labels into a page slider. setNumberOfPages and setPosition clamp the
 * shared page state and call update to redraw the bar and labels, while the reader's drags write
 * position back and are passed on to the listener. Views are looked up in onFinishInflate, so the
 * setters that touch views must not be called before inflation finishes. The left label shows the
 * one-based page and the right label the page count.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import flipboard.app.R;

/**
 * The bar under a tablet section: a slider over its pages with the first and last page at its
 * ends, a compose button, a spinner while more pages load and the partner's logo.
 */
public class SectionScrubber extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public View composeButton;
    private SeekBar seekBar;
    private TextView leftLabel;
    private TextView rightLabel;
    private View loadingView;
    private View logoView;
    private SectionScrubber$ScrubberListener listener;
    /**
     * At least 1, so the seek bar's max, numberOfPages - 1, is never negative.
     */
    private int numberOfPages = 1;
    private int position;

    public SectionScrubber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        composeButton = findViewById(R.id.scrubber_compose);
        seekBar = (SeekBar) findViewById(R.id.scrubber_seekbar);
        leftLabel = (TextView) findViewById(R.id.scrubber_left_label);
        rightLabel = (TextView) findViewById(R.id.scrubber_right_label);
        loadingView = findViewById(R.id.scrubber_loading);
        logoView = findViewById(R.id.scrubber_logo);
        seekBar.setOnSeekBarChangeListener(this);
        leftLabel.setOnClickListener(this);
        rightLabel.setOnClickListener(this);
        // Fills the bar and labels with the starting state, one page at position 0, which shows 1
        // and 1.
        update();
    }

    /** Added to the screen's frame without layout params, the bar puts itself along the bottom. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams params = getLayoutParams();
        // addView without params gives a FrameLayout child match-parent both ways; only that case
        // is replaced, so a height set explicitly stays as given.
        if (params instanceof FrameLayout.LayoutParams && params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int height = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        }
    }

    public void setScrubberListener(SectionScrubber$ScrubberListener listener) {
        this.listener = listener;
    }

    /** Dark text on a light bar, for partners with a light look. */
    public void setLightTheme() {
        setBackgroundColor(Color.WHITE);
        leftLabel.setTextColor(Color.DKGRAY);
        rightLabel.setTextColor(Color.DKGRAY);
    }

    public void setNumberOfPages(int numberOfPages) {
        // Counts of zero or below become 1.
        this.numberOfPages = Math.max(1, numberOfPages);
        update();
    }

    public void setPosition(int position) {
        // Clamped against the current page count: with 10 pages, 12 becomes 9 and -3 becomes 0, so
        // when both change, set the count first.
        this.position = Math.max(0, Math.min(position, numberOfPages - 1));
        update();
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    public void showLogo() {
        logoView.setVisibility(VISIBLE);
    }

    /** Shows the page count and where the reader is. */
    public void update() {
        // setMax comes before setProgress, since the seek bar cuts a progress beyond the old max
        // down to it.
        seekBar.setMax(numberOfPages - 1);
        seekBar.setProgress(position);
        leftLabel.setText(String.valueOf(position + 1));
        rightLabel.setText(String.valueOf(numberOfPages));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // setProgress in update also fires this callback with fromUser false; skipping it keeps
        // programmatic moves from echoing back to the listener.
        if (fromUser) {
            // The right label needs no change, since dragging never alters the page count.
            position = progress;
            leftLabel.setText(String.valueOf(progress + 1));
            if (listener != null) {
                listener.onScrubberPositionChanged(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Fires once the finger lifts after a drag, so the listener can act on the final page
        // rather than on every step reported by onScrubberPositionChanged.
        if (listener != null) {
            listener.onScrubberReleased();
        }
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        // Only the two labels have this class as click listener, so any view but the left label is
        // the right one.
        if (view == leftLabel) {
            listener.onLeftScrubberLabelClicked(view);
        } else {
            listener.onRightScrubberLabelClicked(view);
        }
    }
}
