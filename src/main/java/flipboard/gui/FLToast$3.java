/*
 * Runnable that shows the activity's toast with no icon, because resource 0 hides it; posted by
 * showPlainToast.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;

final class FLToast$3 implements Runnable {
	final FlipboardActivity activity;
	final String message;

	FLToast$3(FlipboardActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		activity.getToast().showWithIcon(0, message);
	}
}
