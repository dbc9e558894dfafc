/*
 * Main-thread task that shows a toast saying whether the picture was saved.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;

/**
 * The outcome toast, shown only while the activity is.
 */
class ImageSave$2 implements Runnable {
    final FlipboardActivity activity;
    final boolean saved;

    ImageSave$2(FlipboardActivity activity, boolean saved) {
        this.activity = activity;
        this.saved = saved;
    }

    @Override
    public void run() {
        // The activity may have left the screen while the download ran; then nothing is shown.
        if (activity.isActive) {
            // Icon 0 is passed to showWithIcon; the saved flag picks the success or failure text.
            activity.getToast().showWithIcon(0, activity.getString(saved ? R.string.image_saved : R.string.image_save_failed));
        }
    }
}
