package flipboard.gui;

import flipboard.activities.FlipboardActivity;

/**
 * Shows the activity's toast with the alert icon.
 */
final class FLToast$2 implements Runnable {
	final FlipboardActivity activity;
	final String message;

	FLToast$2(FlipboardActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		activity.getToast().showWithIcon(2130837967, message);
	}
}
