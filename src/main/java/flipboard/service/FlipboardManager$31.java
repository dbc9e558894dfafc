/*
 * Observer that parses the hints file and hands the result to the manager's hintManager.
 */
package flipboard.service;

import flipboard.json.JSONParser;
import flipboard.objs.ConfigHints;

import java.io.IOException;

class FlipboardManager$31 implements RemoteWatchedFile$Observer {
	FlipboardManager$31(FlipboardManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onLoaded(String fileName, byte[] data, boolean updated) throws IOException {
		try {
			ConfigHints hints = (new JSONParser(data)).parseConfigHints();
			// Reached only after a successful parse, so a parse error leaves the hint manager with
			// its previous hints.
			this.manager.hintManager.setConfigHints(hints);
		} catch (IOException e) {
			FlipboardManager.serviceLog.warning("failed to parse hints.json: %-E", new Object[]{e});
			// Rethrown after logging so the caller sees the failure.
			throw e;
		}
	}

	@Override
	public final void onFailed(String message) {
		// Load failures and maintenance only log; the hint manager is not touched.
		FlipboardManager.serviceLog.warning("fail loading hints: %s", new Object[]{message});
	}

	@Override
	public final void onMaintenance(String message) {
		FlipboardManager.serviceLog.warning("fail loading hints, maintenance: %s", new Object[]{message});
	}

	final FlipboardManager manager;
}
