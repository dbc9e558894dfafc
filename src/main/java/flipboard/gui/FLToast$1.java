/*
 * Runnable that shows the activity's toast with the done icon and the given message;
 * FLToast.showToast posts it to the main thread.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;

final class FLToast$1 implements Runnable {
	final FlipboardActivity activity;
	final String message;

	FLToast$1(FlipboardActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		activity.getToast().showWithIcon(R.drawable.toast_icon_done, message);
	}
}
