/*
 * Runnable that saves the manager's cookie store; the cast throws ClassCastException if the store
 * is not a PersistentCookieStore.
 */
package flipboard.service;

import flipboard.io.PersistentCookieStore;

class FlipboardManager$34 implements Runnable {
	FlipboardManager$34(FlipboardManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		((PersistentCookieStore)this.manager.cookieStore).save();
	}

	final FlipboardManager manager;
}
