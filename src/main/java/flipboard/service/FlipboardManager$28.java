/*
 * Observer for the remote services config. When the file loads, it parses the bytes into
 * ConfigServices, indexes every service and extra service by id, and publishes two results on the
 * manager: the extra-services list and the id map. Parse errors are logged and rethrown. Load
 * failures and maintenance only log, so the manager keeps whatever it held before.
 */
package flipboard.service;

import flipboard.json.JSONParser;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

class FlipboardManager$28 implements RemoteWatchedFile$Observer {
	FlipboardManager$28(FlipboardManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onLoaded(String fileName, byte[] data, boolean updated) throws IOException {
		try {
			// The map is filled locally and assigned to manager.serviceMap only at the end, so the
			// manager never holds a half-built map.
			ConcurrentHashMap servicesById = new ConcurrentHashMap();
			ConfigServices config = (new JSONParser(data)).parseConfigServices();
			// Only the list that filterServicesForChina returns is marked and indexed below.
			config.services = FlipboardManager.filterServicesForChina(config.services);
			Iterator iterator = config.services.iterator();

			while(iterator.hasNext()) {
				ConfigService service = (ConfigService)iterator.next();
				service.inServices = true;
				servicesById.put(service.id, service);
			}

			if (config.extraServices != null) {
				iterator = config.extraServices.iterator();

				while(iterator.hasNext()) {
					ConfigService extraService = (ConfigService)iterator.next();
					extraService.inExtraServices = true;
					// Extra services are put after the main ones, so an id that appears in both
					// lists ends up mapped to the extra entry.
					servicesById.put(extraService.id, extraService);
				}

				this.manager.serviceList = config.extraServices;
			} else {
				// A config with no extra services still gets a non-null, empty serviceList.
				this.manager.serviceList = new ArrayList();
			}

			this.manager.serviceMap = servicesById;
		} catch (IOException e) {
			FlipboardManager.serviceLog.warning("failed to parse services.json: %-E", new Object[]{e});
			throw e;
		}
	}

	@Override
	public final void onFailed(String message) {
		FlipboardManager.serviceLog.warning("fail loading services: %s", new Object[]{message});
	}

	@Override
	public final void onMaintenance(String message) {
		FlipboardManager.serviceLog.warning("fail loading services, maintenance: %s", new Object[]{message});
	}

	final FlipboardManager manager;
}
