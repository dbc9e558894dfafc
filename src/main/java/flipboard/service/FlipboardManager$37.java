/*
 * Result observer that, on success, stores sync_social_follow_on_launch as false in the settings
 * preferences; on failure it does nothing, so the stored flag is left as it was.
 */
package flipboard.service;

import flipboard.json.FLObject;

class FlipboardManager$37 implements Flap$JSONResultObserver {
	FlipboardManager$37(FlipboardManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onSuccess(FLObject result) {
		this.manager.settingsPreferences.edit().putBoolean("sync_social_follow_on_launch", false).apply();
	}

	@Override
	public final void onFailure(String message) {
	}

	final FlipboardManager manager;
}
