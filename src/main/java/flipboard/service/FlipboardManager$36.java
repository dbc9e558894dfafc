/*
 * Runnable that builds and sends an app-enter usage event. The event carries the target id, the
 * nav-from value when one is set, and the advertising id and limit-ad-tracking setting when Google
 * Play services can supply them. AdvertisingIdClient.getAdvertisingIdInfo blocks and must not be
 * called on the main thread, so this has to run on a background thread.
 */
package flipboard.service;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient$Info;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;

import java.io.IOException;

class FlipboardManager$36 implements Runnable {
	FlipboardManager$36(FlipboardManager manager, String targetId) {
		this.manager = manager;
		this.targetId = targetId;
	}

	@Override
	public void run() {
		UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.app);
		event.setProperty(UsageEventV2$CommonEventData.target_id, this.targetId);

		try {
			// If this lookup fails, the event is still sent without the ads fields. Play services
			// errors also call setLaunchedFromBackground on the manager, while an IOException only
			// prints its trace.
			AdvertisingIdClient$Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.manager.appContext);
			event.setValue("ads_tracking_id", adInfo.getId());
			event.setValue("limit_ads_tracking", Boolean.valueOf(adInfo.isLimitAdTrackingEnabled()));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			FlipboardManager.setLaunchedFromBackground(this.manager);
		} catch (GooglePlayServicesRepairableException e) {
			FlipboardManager.setLaunchedFromBackground(this.manager);
		}

		if (this.manager.appEnterNavFrom != null) {
			event.setProperty(UsageEventV2$CommonEventData.nav_from, this.manager.appEnterNavFrom);
			FlipboardManager.clearAppEnterNavFrom(this.manager);
		}

		// Every catch falls through to here, so the event is sent on each path.
		event.sendNow();
	}

	final String targetId;
	final FlipboardManager manager;
}
