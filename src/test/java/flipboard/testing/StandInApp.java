package flipboard.testing;

import android.content.Context;

import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import standin.StandInServer;

/**
 * The application under test: the app's own, pointed at the stand-in server before
 * FlipboardManager starts (robolectric.properties names it). Robolectric gives each test a new
 * install but keeps statics, so the manager of the test before is let go first.
 */
public class StandInApp extends FlipboardApplication {

    @Override
    public void onCreate() {
        String server = StandInServer.start();
        getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).edit()
                .putString("server_baseurl", server)
                .putString("adserver_baseurl", server)
                .putString("adserver_internal_baseurl", server)
                .commit();
        FlipboardManager.instance = null;
        super.onCreate();
    }
}
