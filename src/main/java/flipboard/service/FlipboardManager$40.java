/*
 * Positive-button callback for the app update dialog: when a download URL is configured it opens
 * the store page, and it then submits an update clicked usage event either way.
 */
package flipboard.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.UsageEvent;

class FlipboardManager$40 extends FLDialogAdapter {
	FlipboardManager$40(FlipboardManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public final void onPositiveClick(DialogFragment fragment) {
		super.onPositiveClick(fragment);
		// Reads the config through FlipboardManager.instance, not through the manager passed in.
		String downloadUrl = FlipboardManager.instance.getConfigSetting().AppDownloadURL;
		if (downloadUrl != null) {
			// When isBarnesDevice is set, a com.bn.sdk.shop.details intent with a fixed product
			// code is started instead of viewing the URL; this is still inside the URL check, so
			// with no URL neither opens.
			if (FlipboardManager.isBarnesDevice) {
				Intent shopIntent = new Intent();
				shopIntent.setAction("com.bn.sdk.shop.details");
				shopIntent.putExtra("product_details_ean", "2940043906816");
				this.activity.startActivity(shopIntent);
			} else {
				Activity activity = this.activity;
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
				activity.startActivity(viewIntent);
			}
		}

		UsageEvent event = new UsageEvent("user-notification");
		event.set("reason", "update clicked");
		event.submit();
	}

	final Activity activity;
	final FlipboardManager manager;
}
