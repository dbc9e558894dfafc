/*
 * Observer that reads the API clients file to find the id for one client name under the device
 * object, then stores it in manager.apiClientId. The optional Flap$JSONResultObserver hears the
 * outcome: onSuccess with the whole parsed file when an id is found, or onFailure in every other
 * case, including parse errors, load failures and maintenance.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;

import java.io.IOException;

class FlipboardManager$32 implements RemoteWatchedFile$Observer {
	FlipboardManager$32(FlipboardManager manager, String clientName, Flap$JSONResultObserver observer) {
		this.manager = manager;
		this.clientName = clientName;
		this.observer = observer;
	}

	@Override
	public final void onLoaded(String fileName, byte[] data, boolean updated) throws IOException {
		try {
			FLObject apiClients = (new JSONParser(data)).parseFLObject();
			// Example: {"device":{"tablet":"abc"}} with clientName tablet gives abc; a missing
			// device object or missing name leaves null.
			String clientId = null;
			if (apiClients.has("device")) {
				FLObject deviceClients = apiClients.getObject("device");
				if (deviceClients.has(this.clientName)) {
					clientId = deviceClients.getString(this.clientName);
				}
			}

			// Assigned even when null, so a file lacking the name clears any id set by an earlier
			// load.
			this.manager.apiClientId = clientId;
			// With no client id the observer hears of a failure, so a waiting caller is not left hanging.
			if (this.manager.apiClientId != null && this.observer != null) {
				this.observer.onSuccess(apiClients);
			} else if (this.observer != null) {
				this.observer.onFailure("no api client id for " + this.clientName);
			}
		} catch (IOException e) {
			FlipboardManager.serviceLog.warning("failed to parse apiClients.json: %-E", new Object[]{e});
			if (this.observer != null) {
				this.observer.onFailure(e.getMessage());
			}

			// The observer is told before the rethrow, so it hears of the failure even though
			// onLoaded then throws.
			throw e;
		}
	}

	@Override
	public final void onFailed(String message) {
		FlipboardManager.serviceLog.warning("fail loading apiClients: %s", new Object[]{message});
		if (this.observer != null) {
			this.observer.onFailure(message);
		}

	}

	@Override
	public final void onMaintenance(String message) {
		FlipboardManager.serviceLog.warning("fail loading apiClients, maintenance: %s", new Object[]{message});
		if (this.observer != null) {
			this.observer.onFailure(message);
		}

	}

	final String clientName;
	final Flap$JSONResultObserver observer;
	final FlipboardManager manager;
}
