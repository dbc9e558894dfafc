package flipboard.gui;

import flipboard.activities.FlipboardActivity;

/**
 * Shows the activity's toast with an icon.
 */
final class FLToast$1 implements Runnable {
	final FlipboardActivity activity;
	final String message;

	FLToast$1(FlipboardActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		activity.getToast().showWithIcon(2130837966, message);
	}
}
