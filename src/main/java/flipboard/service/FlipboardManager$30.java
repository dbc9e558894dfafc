/*
 * Observer that parses the popular searches file and stores the result in manager.popularSearches.
 */
package flipboard.service;

import flipboard.json.JSONParser;
import flipboard.objs.ConfigPopularSearches;

import java.io.IOException;

class FlipboardManager$30 implements RemoteWatchedFile$Observer {
	FlipboardManager$30(FlipboardManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onLoaded(String fileName, byte[] data, boolean updated) throws IOException {
		try {
			ConfigPopularSearches searches = (new JSONParser(data)).parseConfigPopularSearches();
			// Assigned only after a successful parse, so on a parse error the previous searches
			// stay in place.
			this.manager.popularSearches = searches;
		} catch (IOException e) {
			FlipboardManager.serviceLog.warning("failed to parse popularSearches.json: %-E", new Object[]{e});
			// Rethrown after logging so the caller sees the failure.
			throw e;
		}
	}

	@Override
	public final void onFailed(String message) {
		// Load failures and maintenance only log and leave popularSearches unchanged.
		FlipboardManager.serviceLog.warning("fail loading popularSearches: %s", new Object[]{message});
	}

	@Override
	public final void onMaintenance(String message) {
		FlipboardManager.serviceLog.warning("fail loading popularSearches, maintenance: %s", new Object[]{message});
	}

	final FlipboardManager manager;
}
