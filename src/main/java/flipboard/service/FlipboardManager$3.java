/*
 * Observer that, when the event's message flag is true, schedules a sync if the current user has
 * pending changes and then refreshes the manager's remote watched files.
 */
package flipboard.service;

import flipboard.util.Observer;

class FlipboardManager$3 implements Observer {
	FlipboardManager$3(FlipboardManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onEvent(Object sender, Object message, Object argument) {
		// Both values are cast to Boolean, so a non-Boolean throws ClassCastException and a null
		// message fails at booleanValue.
		Boolean messageFlag = (Boolean)message;
		Boolean argumentFlag = (Boolean)argument;
		// Acts only when the first flag is true; the second is not used.
		if (messageFlag.booleanValue()) {
			if (this.manager.currentUser != null) {
				User user = this.manager.currentUser;
				if (user.pendingChanges != null) {
					user.scheduleSync(100L);
				}
			}

			FlipboardManager.refreshRemoteWatchedFiles(this.manager);
		}

	}

	final FlipboardManager manager;
}
