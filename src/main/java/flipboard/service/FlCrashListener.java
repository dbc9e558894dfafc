/*
 * Hooks into the HockeyApp crash reporter: it logs when crashes are found, sent or not sent, and
 * supplies a user id and a multi-line description for each report. The description gathers the
 * Flap user agent, the app version, build and screen info, the recorded crash info and a summary
 * of the current user's sections and accounts.
 */
package flipboard.service;

import android.content.pm.PackageManager;

import flipboard.app.FlipboardApplication;
import flipboard.util.Format;
import flipboard.util.Log;

import net.hockeyapp.android.CrashManagerListener;

public class FlCrashListener extends CrashManagerListener {
	@Override
	public final boolean onCrashesFound() {
		Log.main.info("hockeyapp, crashes found", new Object[0]);
		return true;
	}

	@Override
	public final void onCrashesSent() {
		Log.main.info("hockeyapp, crashes sent", new Object[0]);
	}

	@Override
	public final void onCrashesNotSent() {
		Log.main.info("hockeyapp, crashes not sent", new Object[0]);
	}

	@Override
	public final String getUserID() {
		FlipboardManager fm = FlipboardManager.instance;
		String s;

		User user = fm.currentUser;
		// Uses the flipboard account's service description as the id when that account exists, and
		// the local uid otherwise.
		Account account = user.getAccount("flipboard");
		if (account != null) {
			s = account.service.description;
		} else {
			s = user.uid;
		}

		return s;
	}

	@Override
	public String getDescription() {
		FlipboardApplication app = FlipboardApplication.instance;
		String nl = System.getProperty("line.separator");
		String version;
		// If the package lookup fails, the exception message takes the version slot, so the report
		// is still built.
		try {
			PackageManager pm = app.getPackageManager();
			version = pm.getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = e.getMessage();
		}
		User user = FlipboardManager.instance.currentUser;
		// Each field is followed by the platform line separator except the last one, the user
		// summary.
		return Format.format("flap ver: %s%sbuild ver: %s%ssystem: %s%sscreen: %s%sinfo: %s%suser: %s",
				new Object[] {
						FlipboardManager.instance.getUserAgent(), nl,
						version, nl,
						app.getBuildInfo(), nl,
						app.getScreenInfo(), nl,
						FlipboardManager.instance.crashInfo.toString(), nl,
						Format.format("User[uid=%s: %d sections, %d accounts]\n\naccounts=%s\n", user.uid,
								Integer.valueOf(user.sections.size()), Integer.valueOf(user.accounts.size()), user.accounts)
				});
	}
}
