/*
 * Dialog callbacks for the rate-the-app prompt. Each button stores the answer as rate_state (yes,
 * later or no) in the settings preferences and submits a user-notification usage event with a
 * matching reason. Only the positive button also opens the configured app download URL.
 */
package flipboard.service;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.UsageEvent;
import flipboard.util.AndroidUtil;

class FlipboardManager$39 extends FLDialogAdapter {
	FlipboardManager$39(FlipboardManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public final void onPositiveClick(DialogFragment fragment) {
		super.onPositiveClick(fragment);
		// The answer is saved before the download page is opened, so it is kept even if
		// startActivity throws.
		SharedPreferences.Editor editor = this.manager.settingsPreferences.edit();
		AndroidUtil.applyEdits(editor.putString("rate_state", "yes"));
		Activity activity = this.activity;
		// Opens the configured download URL; with none nothing opens, as in the update dialog.
		String downloadUrl = this.manager.getConfigSetting().AppDownloadURL;
		if (downloadUrl != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
			activity.startActivity(intent);
		}
		// The event is submitted whether or not a download URL was set.
		UsageEvent event = new UsageEvent("user-notification");
		event.set("reason", "rate clicked");
		event.submit();
	}

	@Override
	public final void onNeutralClick(DialogFragment fragment) {
		super.onNeutralClick(fragment);
		SharedPreferences.Editor editor = this.manager.settingsPreferences.edit();
		// Stores later rather than yes or no, so the answer can be told apart from a refusal.
		AndroidUtil.applyEdits(editor.putString("rate_state", "later"));
		UsageEvent event = new UsageEvent("user-notification");
		event.set("reason", "rate later");
		event.submit();
	}

	@Override
	public final void onNegativeClick(DialogFragment fragment) {
		super.onNegativeClick(fragment);
		SharedPreferences.Editor editor = this.manager.settingsPreferences.edit();
		AndroidUtil.applyEdits(editor.putString("rate_state", "no"));
		UsageEvent event = new UsageEvent("user-notification");
		event.set("reason", "rate denied");
		event.submit();
	}

	final Activity activity;
	final FlipboardManager manager;
}
