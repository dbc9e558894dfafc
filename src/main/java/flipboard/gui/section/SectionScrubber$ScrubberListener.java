/*
 * Callbacks SectionScrubber makes: page changes from the reader's drags only, the end of a drag,
 * and taps on either end label.
 */
package flipboard.gui.section;

import android.view.View;

/**
 * Told when the reader drags the scrubber to a page, lets go of it, or taps one of its ends.
 */
public interface SectionScrubber$ScrubberListener {
    void onScrubberPositionChanged(int position);

    void onScrubberReleased();

    void onLeftScrubberLabelClicked(View view);

    void onRightScrubberLabelClicked(View view);
}
