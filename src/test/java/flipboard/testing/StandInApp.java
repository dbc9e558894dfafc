/*
 * Sets up each test's application in a fixed order: a fresh server with its base URL in three
 * preference keys, then the previous manager's timer cancelled and the static instance cleared,
 * then the parent's onCreate, and only after that SocialHelper's static field pointed at the
 * manager that now exists.
 */
package flipboard.testing;

import android.content.Context;

import java.lang.reflect.Field;

import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import flipboard.util.SocialHelper;
import standin.StandInServer;

/**
 * The application under test: the app's own, pointed at the stand-in server before
 * FlipboardManager starts (robolectric.properties names it). Robolectric gives each test a new
 * install but keeps statics, so the manager of the test before is let go first.
 */
public class StandInApp extends FlipboardApplication {

    @Override
    public void onCreate() {
        // a fresh server for each test, with the seed data only
        StandInServer.stop();
        String server = StandInServer.start();
        // commit writes synchronously, so the keys are stored before super.onCreate runs; apply
        // could still be pending at that point.
        getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).edit()
                .putString("server_baseurl", server)
                .putString("adserver_baseurl", server)
                .putString("adserver_internal_baseurl", server)
                .commit();
        // the timer of the test before would still pause the network or sync its user
        if (FlipboardManager.instance != null) {
            FlipboardManager.instance.sharedTimer.cancel();
        }
        FlipboardManager.instance = null;
        super.onCreate();
        // SocialHelper keeps the manager it first saw in a constant, which in a real process is
        // the only one; here each test's app has its own.
        try {
            // The field is written through sun.misc.Unsafe at its static base and offset, which
            // changes it even where Field.set would refuse a final field.
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            Field manager = SocialHelper.class.getField("manager");
            unsafe.putObject(unsafe.staticFieldBase(manager), unsafe.staticFieldOffset(manager), FlipboardManager.instance);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
