/*
 * Background task of a save: holds the activity, picture URL and title, and stores the picture
 * before showing the result.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;

/**
 * The background part of a save: download, store, then tell the user.
 */
class ImageSave$1 implements Runnable {
    final FlipboardActivity activity;
    final String url;
    final String title;

    ImageSave$1(FlipboardActivity activity, String url, String title) {
        this.activity = activity;
        this.url = url;
        this.title = title;
    }

    @Override
    public void run() {
        // store runs on this background thread, and showResult passes the toast to the main
        // thread.
        ImageSave.showResult(activity, ImageSave.store(activity, url, title));
    }
}
