package flipboard.service;

import java.util.TimerTask;

/**
 * Runs runPeriodicTask on the timer's thread at each scheduled tick.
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
