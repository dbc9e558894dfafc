/*
 * Every screen's lifecycle runs through here. onCreate reads the settings preferences, applies
 * full screen, notes whether the intent carried an action, adds the screen to the static list of
 * live activities and registers it on its own bus; onDestroy undoes the list and bus steps.
 * onResume and onPause set isActive and report to the manager, and onResume also sends a task-root
 * screen to first run when needed. Results and the back key go to listeners kept per screen,
 * deferred Runnables wait for resumeDeferredWork, and static helpers count, visit and refresh
 * state across all live screens.
 */
package flipboard.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FlipboardFragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.flipping.FlippingBitmap;
import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.Callback;
import flipboard.util.Log;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of every screen. It tells FlipboardManager when it comes to the front and leaves it (the
 * manager decides from that when the app is in the background), keeps the settings preferences
 * and the fragment manager at hand, carries an event bus for its fragments and views, routes
 * activity results and the back key to registered listeners, and hosts the app's own action bar.
 */
public class FlipboardActivity extends FlipboardFragmentActivity {

    public static final Log log = Log.getLog("activities");

    /** Every created and not yet destroyed activity, oldest first. */
    private static final List<FlipboardActivity> liveActivities = new ArrayList<FlipboardActivity>();

    /**
     * The process-wide manager, read when the screen object is built.
     */
    public final FlipboardManager manager = FlipboardManager.instance;
    /** The "flipboard_settings" preferences, the same file SettingsFragment writes. */
    public SharedPreferences prefs;
    public FragmentManager fragmentManager;
    /** Between onResume and onPause: only then may dialogs be shown on this activity. */
    public boolean isActive;
    /** Fragments and views post their UI events here; subclasses receive them with @Subscribe. */
    public final Bus eventBus = new Bus(ThreadEnforcer.ANY, "FlipboardActivity");

    /** False when the system (e.g. its settings) opened this screen: such intents carry an action. */
    public boolean launchedFromApp = true;
    /** The item to save for later once the read-later sign-in (request 1) comes back. */
    public FeedItem pendingReadLaterItem;
    /**
     * A screen started on its own (the first of its task, e.g. from a link) before first run is
     * done sends the user to first run; first run itself turns this off.
     */
    public boolean firstRunCheckEnabled = true;

    /**
     * Created by the first getToast call and reused for the life of the screen.
     */
    FLToast toast;
    /**
     * The last dialog shown by showAlertDialog; onDestroy dismisses only this one.
     */
    AlertDialog alertDialog;
    /**
     * Keyed by request code: a later startActivityWithResult with the same code replaces the
     * earlier listener.
     */
    private final SparseArray<FlipboardActivity$ActivityResultListener> resultListeners = new SparseArray<FlipboardActivity$ActivityResultListener>();
    /**
     * Kept in the order added; onBackPressed walks it from the end.
     */
    private final List<FlipboardActivity$OnBackPressedListener> backPressedListeners = new ArrayList<FlipboardActivity$OnBackPressedListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first because the full screen check below reads it.
        prefs = getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        // the full screen setting holds for every screen
        if (prefs.getBoolean("fullscreen", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        fragmentManager = getSupportFragmentManager();
        // A missing intent counts as opened from the app; any action, such as one set by the
        // system, counts as not.
        launchedFromApp = getIntent() == null || getIntent().getAction() == null;
        // Every access to the static list takes its lock, and the static helpers read it from any
        // caller.
        synchronized (liveActivities) {
            liveActivities.add(this);
        }
        // From here on, the screen's @Subscribe methods get the events posted on its bus until
        // onDestroy unregisters it.
        eventBus.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        manager.onActivityResumed(this);
        // finish after starting first run takes this screen off the back stack, so back does not
        // return to it.
        if (firstRunCheckEnabled && isTaskRoot() && !isFinishing() && LaunchActivity.needsFirstRun()) {
            startActivity(new Intent(this, FirstRunActivity.class));
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before the manager hears of the pause, so a dialog requested during that call is
        // not shown.
        isActive = false;
        manager.onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only the dialog recorded by showAlertDialog is closed; dismissing a showing dialog
        // before the screen goes keeps its window from outliving the activity.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // Unregistered and taken off the live list, the reverse of onCreate.
        eventBus.unregister(this);
        synchronized (liveActivities) {
            liveActivities.remove(this);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Follows super.finish because overridePendingTransition takes effect only right after
        // finish.
        applyCloseTransition();
    }

    /** The animation of the screen going away; screens with their own way out override it. */
    protected void applyCloseTransition() {
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /** False for screens that have no action bar of the app's own. */
    public boolean hasActionBar() {
        return true;
    }

    /**
     * The app's action bar in this screen's layout (R.id.actionbar), null when it has none.
     */
    public FLActionBar getFlActionBar() {
        // Screens without an action bar get null without a view lookup; a layout that lacks the id
        // gives null from findViewById as well.
        return hasActionBar() ? (FLActionBar) findViewById(R.id.actionbar) : null;
    }

    public FLToast getToast() {
        if (toast == null) {
            toast = new FLToast(this);
        }
        return toast;
    }

    /** The section this screen shows, null when it shows none. */
    public Section getCurrentSection() {
        // Screens that show a section override this; onActivityResult and getCurrentSectionKey
        // both read it.
        return null;
    }

    /** Key of the shown section's meta data; used to tell screens apart in reports. */
    protected String getCurrentSectionKey() {
        Section section = getCurrentSection();
        return section != null ? section.meta.key : null;
    }

    /** The items on screen now; screens that show no items have none. */
    public List<FeedItem> getCurrentItems() {
        // An immutable shared list; callers cannot add to it.
        return Collections.emptyList();
    }

    /**
     * Views ask their screen for layout values by key (e.g. "key_top_offset"). Screens that know
     * a key answer it; the default is the caller's.
     */
    public <T> T getProperty(String key, T defaultValue) {
        return defaultValue;
    }

    /**
     * Where the user is when the app is entered or left, for the app enter and exit events: the
     * screen's name.
     */
    public String getNavFrom() {
        // The simple class name, e.g. "DetailActivity".
        return getClass().getSimpleName();
    }

    /** Kept across a configuration change; read back with getRetainedDataHolder. */
    public Object createDataHolder() {
        return null;
    }

    public final Object getRetainedDataHolder() {
        // Null when the screen was not recreated after a configuration change, or when
        // createDataHolder returned null.
        return getLastCustomNonConfigurationInstance();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Whatever createDataHolder returns here is handed to the new instance after the change.
        return createDataHolder();
    }

    /**
     * Starts the activity and hands its result to the listener instead of onActivityResult.
     */
    public final void startActivityWithResult(Intent intent, int requestCode, FlipboardActivity$ActivityResultListener listener) {
        // Stored before the start; the request code must be non-negative, or Android returns no
        // result and the listener is never called.
        resultListeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the read-later sign-in; the pending item is cleared on any result, so a
        // later result cannot save it again.
        if (requestCode == 1 && pendingReadLaterItem != null) {
            FeedItem item = pendingReadLaterItem;
            pendingReadLaterItem = null;
            if (resultCode == RESULT_OK) {
                // Saved only when sign-in succeeded, into whatever section the screen shows at
                // that moment.
                SocialHelper.saveItemToService(getCurrentSection(), item, this);
            }
        }
        // A listener registered for request 1 also runs, after the read-later step.
        FlipboardActivity$ActivityResultListener listener = resultListeners.get(requestCode);
        if (listener != null) {
            // Removed before the call, so each registration gets exactly one result.
            resultListeners.remove(requestCode);
            listener.onActivityResult(requestCode, resultCode);
        }
    }

    public final void addOnBackPressedListener(FlipboardActivity$OnBackPressedListener listener) {
        backPressedListeners.add(listener);
    }

    public final void removeOnBackPressedListener(FlipboardActivity$OnBackPressedListener listener) {
        backPressedListeners.remove(listener);
    }

    @Override
    public void onBackPressed() {
        // The newest listener is asked first; one that takes the key ends it.
        for (int i = backPressedListeners.size() - 1; i >= 0; i--) {
            // E.g. listeners [A, B]: B is asked first, A only if B returns false, and the
            // activity's own back handling runs only when every listener declines.
            if (backPressedListeners.get(i).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Shows a dialog built in place (not a dialog fragment) while the screen is active; it is
     * closed with the screen.
     */
    public void showAlertDialog(AlertDialog dialog) {
        // While the screen is inactive the dialog is dropped without being shown, and alertDialog
        // keeps its old value.
        if (isActive) {
            alertDialog = dialog;
            dialog.show();
        }
    }

    /** What the screen shows now, as a bitmap; null before it is laid out. */
    public FlippingBitmap getScreenshot() {
        View content = findViewById(android.R.id.content);
        return content != null ? ViewScreenshotCreator.create(content) : null;
    }

    /**
     * Makes sure the device lists the app's account (type: the package name), which system sync
     * and other apps look for. Where the system refuses it (no authenticator for the type), the
     * app goes on without one.
     */
    public void ensureAccount() {
        AccountManager accountManager = AccountManager.get(this);
        String type = getPackageName();
        // Any existing account of that type ends the method, whatever its name.
        if (accountManager.getAccountsByType(type).length > 0) {
            return;
        }
        User user = manager.currentUser;
        // Named after a signed-in user's uid; the app name is used for an anonymous user, no user,
        // or a null uid.
        String name = user != null && !user.isAnonymous() && user.uid != null ? user.uid : getString(R.string.app_name);
        try {
            // Added with no password and no extra data.
            accountManager.addAccountExplicitly(new Account(name, type), null, null);
        } catch (SecurityException e) {
            log.warning("Can't add the device account: %s", e);
        }
    }

    /**
     * The settings shown in this screen are closing; a screen that the system opened only for
     * them closes too, back to where the user came from.
     */
    public void onSettingsClosed() {
        // Screens the app opened itself stay open; the isFinishing check avoids calling finish
        // twice.
        if (!launchedFromApp && !isFinishing()) {
            finish();
        }
    }

    /** Work held back until the screen is in front with no dialog of its own over it. */
    final List<Runnable> deferredWork = new ArrayList<Runnable>();

    /**
     * Runs the work on the main thread the next time the screen lets deferred work go
     * (resumeDeferredWork), e.g. once a dialog shown on resume is dismissed.
     */
    public final void deferWork(Runnable work) {
        // Never runs right away, even when the screen is ready; only resumeDeferredWork releases
        // it.
        deferredWork.add(work);
    }

    /** Lets the held-back work run, in the order it was deferred. */
    public final void resumeDeferredWork() {
        // Copied and cleared first, so work that defers more work while running waits for the next
        // release instead of joining this loop.
        List<Runnable> work = new ArrayList<Runnable>(deferredWork);
        deferredWork.clear();
        for (Runnable runnable : work) {
            runnable.run();
        }
    }

    /** resumeDeferredWork after the delay, e.g. once a dialog's closing animation is over. */
    public final void resumeDeferredWorkAfter(int delayMs) {
        // The delay is in milliseconds; a screen that is finishing by then skips the release and
        // keeps its list.
        manager.postOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    resumeDeferredWork();
                }
            }
        }, delayMs);
    }

    /** Opens the search tab of the home screen with the item's title (or the section's). */
    public void openSearch(Section section, FeedItem item) {
        // Uses the item's title first, then the section's title, otherwise no search text; e.g. an
        // untitled item in a section titled X searches X.
        String query = item != null && item.title != null ? item.title : section != null ? section.getTitle() : null;
        Intent intent = new Intent(this, MainActivity.class);
        // Brings back a MainActivity already in the stack and closes the screens above it, instead
        // of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_start_tab", 2);
        if (query != null) {
            intent.putExtra("key_search_text", query);
        }
        startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The manager tells taps from drags by the touch going on (isTouchMoving).
        if (manager.touchInfo != null) {
            // The manager sees every touch before the views do, including touches a view goes on
            // to consume.
            manager.touchInfo.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * An alert with a title, a message, OK and Cancel; the caller sets the listener and shows it.
     */
    public static FLAlertDialogFragment createAlertDialog(int titleId, int messageId) {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitle(titleId);
        dialog.setMessage(messageId);
        dialog.setPositiveButton(R.string.ok_button);
        dialog.setNegativeButton(R.string.cancel_button);
        return dialog;
    }

    /** The live activities that are not finishing: 0 while the last screen closes (app exit). */
    public static int getActivityCount() {
        int count = 0;
        synchronized (liveActivities) {
            for (FlipboardActivity activity : liveActivities) {
                // Screens that are finishing are left out, so a screen calling this during its own
                // finish does not count itself.
                if (!activity.isFinishing()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Calls back with each live activity of the class (subclasses included), oldest first. */
    public static void forEachActivity(Class<?> activityClass, Callback<Object> callback) {
        List<FlipboardActivity> copy;
        synchronized (liveActivities) {
            // Callbacks run on a copy outside the lock, so a callback can start or finish screens
            // without changing the list being walked.
            copy = new ArrayList<FlipboardActivity>(liveActivities);
        }
        for (FlipboardActivity activity : copy) {
            if (activityClass.isInstance(activity)) {
                callback.onSuccess(activity);
            }
        }
    }

    /**
     * Items were marked unread on the server: the user's sections fetch their read state again,
     * off the main thread, as on a return to the home screen.
     */
    public static void refreshUnreadState() {
        final FlipboardManager manager = FlipboardManager.instance;
        manager.runInBackground("FlipboardActivity:refreshUnreadState", new Runnable() {
            @Override
            public void run() {
                User user = manager.currentUser;
                // Covers every section of the current user, not only those on screen.
                for (Section section : user.sections) {
                    section.refreshStatus();
                }
            }
        });
    }
}
