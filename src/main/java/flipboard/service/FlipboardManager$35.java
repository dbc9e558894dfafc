package flipboard.service;

import java.util.TimerTask;

/**
 * Puts the app in the background (markInBackground) once the backgrounding delay has passed.
 */
class FlipboardManager$35 extends TimerTask {
	FlipboardManager$35(FlipboardManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		this.manager.markInBackground();
	}

	final FlipboardManager manager;
}
