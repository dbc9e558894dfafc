/*
 * Activity that turns a link opened from the Facebook app into a Flipboard resolve section and
 * opens it, recording the app entry as coming from Facebook. It finishes itself right away,
 * whether or not a link was present.
 */
package flipboard.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FlipboardFragmentActivity;

import flipboard.objs.UsageEventV2$AppEnterNavFrom;
import flipboard.util.HttpUtil;
import flipboard.util.Log;

public class FacebookDeepLinkHandler extends FlipboardFragmentActivity {
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		Intent origIntent = getIntent();
		if (origIntent != null) {
			Bundle b = new Bundle();
			b.putString("source", "facebook_app");
			FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.facebook_app;
			Uri data = origIntent.getData();
			if (data != null) {
				String link = data.toString();
				// The link is URL-encoded, prefixed with url/, then encoded again, so its slashes
				// and query survive inside the resolve path.
				String href = "resolve/flipboard/" + HttpUtil.urlEncode("url/" + HttpUtil.urlEncode(link));
				// The section must be known to the user before its screen can show it.
				FlipboardManager.instance.currentUser.addSection(new Section(href, null, "flipboard", null, false));
				Intent intent = Section.createIntent(FacebookDeepLinkHandler.this, href, b);
				startActivity(intent);
			}
		}
		finish();
	}
	private static Log log = Log.getLog("facebookdeeplinkhandler");

}
