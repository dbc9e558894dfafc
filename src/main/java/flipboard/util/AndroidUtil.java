/*
 * Static helpers grouped by topic, mostly independent and holding no state apart from the cached
 * displayMetrics. Several read FlipboardManager.instance or FlipboardApplication.instance, so
 * those must be set before use. createExecutor builds the bounded pool of numbered daemon threads
 * at background priority. The sync account lives in a sync-account preferences file: syncAccount
 * and updateSyncAccount write it, and isAccountConfigured checks it.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLCameleonImageView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.gui.personal.TocGridTile;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.objs.Magazine;
import flipboard.objs.RecentImage;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Helpers around the Android framework that the whole app uses: screen sizes and units, the
 * network, the device id, background execution, the system's sync account and the small UI
 * conventions (button states, icons, progress dialog).
 */
public class AndroidUtil {

    public static final Log log = Log.getLog("android");
    /** The display metrics of the application, set by FlipboardManager at the start. */
    public static DisplayMetrics displayMetrics;
    /**
     * The tag is shared by show and dismiss, so dismiss finds the dialog that show added.
     */
    static final String PROGRESS_DIALOG_TAG = "progress_dialog";
    /** Two locations taken this far apart in time are judged by age alone. */
    static final long LOCATION_AGE_LIMIT = 2 * 60 * 1000L;

    // **************** Preferences and threads **************** //

    public static void applyEdits(SharedPreferences.Editor editor) {
        // apply writes in the background and reports no failure.
        editor.apply();
    }

    /** The pool behind FlipboardManager.runInBackground: a few named threads that may idle out. */
    public static Executor createExecutor() {
        // At least two threads, even on a one-core device; 8 cores give 8.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past threads and extra work waits in the queue.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new AndroidUtil$1());
        // Lets even core threads end after 30 idle seconds, so an idle app keeps no pool threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    @SuppressWarnings("unchecked")
    public static void executeAsync(AsyncTask<Object, ?, ?> task) {
        // Runs on the shared parallel pool instead of the serial default that execute uses.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // **************** Device **************** //

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as unavailable.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // Requires isConnected, so a network that is still connecting counts as down.
        return info != null && info.isConnected();
    }

    /** The platform's id of the device, or of this install when the platform has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The fallback id is made once and stored, so it stays the same for this install until its
        // data is cleared.
        if (id == null) {
            SharedPreferences prefs = context.getSharedPreferences("uid-prefs", Context.MODE_PRIVATE);
            id = prefs.getString("install_id", null);
            if (id == null) {
                id = java.util.UUID.randomUUID().toString();
                applyEdits(prefs.edit().putString("install_id", id));
            }
        }
        return id;
    }

    /** The briefing edition of the app is a package of its own. */
    public static boolean isBriefing() {
        // Any package name that contains briefing counts.
        return FlipboardApplication.instance.getPackageName().contains("briefing");
    }

    /**
     * The better of two fixes: a much newer one, else the more accurate one, else the newer.
     */
    public static Location getBetterLocation(Location location, Location current) {
        // When one fix is missing the other is returned; when both are null the result is null.
        if (location == null) {
            return current;
        }
        if (current == null) {
            return location;
        }
        // A positive age means location is newer. Example: a fix 3 minutes newer wins outright,
        // since 180000 is more than 120000 ms.
        long age = location.getTime() - current.getTime();
        if (age > LOCATION_AGE_LIMIT) {
            return location;
        }
        if (age < -LOCATION_AGE_LIMIT) {
            return current;
        }
        // Lower accuracy values are better. Example: within the two minutes, 10 m against 25 m
        // gives -15, so location wins; with equal accuracy the newer one wins, and current wins
        // otherwise.
        float accuracy = location.getAccuracy() - current.getAccuracy();
        if (accuracy < 0 || accuracy == 0 && age > 0) {
            return location;
        }
        return current;
    }

    // **************** Sync account **************** //

    /**
     * Records the account that the device's sync (widgets, the daydream) reads: the user, the
     * tuuid and the service that changed last. A user signed in to the app also gets its API token
     * fetched, for the readers that call the API themselves.
     */
    public static void syncAccount(String uid, String tuuid, String service) {
        SharedPreferences prefs = FlipboardManager.instance.context.getSharedPreferences("sync-account", Context.MODE_PRIVATE);
        // uid and tuuid are always rewritten; service is written only when given, so null keeps
        // the last one.
        SharedPreferences.Editor edit = prefs.edit().putString("uid", uid).putString("tuuid", tuuid);
        if (service != null) {
            edit.putString("service", service);
        }
        applyEdits(edit);
        // A uid of "0" is treated as no signed-in user, so no token is fetched for it.
        if ("flipboard".equals(service) && !"0".equals(uid)) {
            FlipboardManager.instance.requestApiToken(new AndroidUtil$5());
        }
    }

    /** A service of the sync account was added (removed false) or signed out of (removed true). */
    public static void updateSyncAccount(String uid, String tuuid, String service, boolean removed) {
        SharedPreferences prefs = FlipboardManager.instance.context.getSharedPreferences("sync-account", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit().putString("uid", uid).putString("tuuid", tuuid);
        if (removed) {
            // Each service has its own key, service.<id>; removing it deletes the key instead of
            // storing false.
            edit.remove("service." + service);
        } else {
            edit.putBoolean("service." + service, true);
        }
        applyEdits(edit);
    }

    public static boolean isAccountConfigured() {
        // Only the presence of uid counts, whatever its value.
        return FlipboardManager.instance.context.getSharedPreferences("sync-account", Context.MODE_PRIVATE).contains("uid");
    }

    // **************** Screen **************** //

    static DisplayMetrics metrics() {
        // Until displayMetrics is set, the application's own resources supply the metrics.
        return displayMetrics != null ? displayMetrics : FlipboardApplication.instance.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the window's display at call time instead of the cached metrics.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /** The height of the activity's content, below the status bar. */
    public static int getContentHeight(FragmentActivity activity) {
        View content = activity.findViewById(android.R.id.content);
        // A content view not yet laid out has height 0, so the visible frame is used instead, then
        // the screen height.
        if (content != null && content.getHeight() > 0) {
            return content.getHeight();
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height() > 0 ? frame.height() : getScreenHeight(activity);
    }

    public static int dpToPx(float dp, Context context) {
        // Example: 10 dp at density 1.5 gives 15 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int pxToDp(int px, Context context) {
        // Example: 15 px at density 2 gives 7.5, which rounds to 8 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static boolean isVisibleOnScreen(View view) {
        // isShown checks the visibility of every ancestor; getGlobalVisibleRect is false when the
        // view is fully clipped or off screen.
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    // **************** Views **************** //

    /** Text is drawn smooth, with subpixel positions. */
    public static void setupPaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        // Bitmap filtering is on as well, for scaled images drawn with this paint.
        paint.setFilterBitmap(true);
    }

    /** Sets a view's (or text widget's) visibility only when it changes, sparing a layout pass. */
    public static void setVisibility(Object target, int visibility) {
        // A text widget that is not a View gets the call without the comparison; any other object,
        // null included, is ignored.
        if (target instanceof View) {
            View view = (View) target;
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        } else if (target instanceof FLTextIntf) {
            ((FLTextIntf) target).setVisibility(visibility);
        }
    }

    /** An action button: gray, or white over dark content, and red while checked. */
    public static void setButtonState(FLCameleonImageView button, boolean inverted, boolean checked) {
        button.setDefaultColor(inverted ? R.color.white : R.color.gray_medium);
        // checkedColor is a field that takes a color value, not a resource id, and updateColors
        // applies both colors before setChecked.
        button.checkedColor = button.getResources().getColor(R.color.brand_red);
        button.updateColors();
        button.setChecked(checked);
    }

    /** An icon beside its label: emphasized icons are red, others follow the inversion. */
    public static void setIconColor(FLCameleonImageView icon, boolean inverted, boolean emphasized) {
        // Emphasis takes precedence over inversion.
        icon.setDefaultColor(emphasized ? R.color.brand_red : inverted ? R.color.white : R.color.gray_3f3f3f);
    }

    public static void applyInverted(FLCameleonImageView button, boolean inverted, boolean checked) {
        setButtonState(button, inverted, checked);
    }

    /** A tile of the contents grid: white text over its picture, or dark text on a plain tile. */
    public static void applyTileStyle(TocGridTile tile, boolean overImage, int backgroundColor) {
        // The text color depends only on overImage; backgroundColor doesn't change it.
        tile.titleView.setTextColor(tile.getResources().getColor(overImage ? R.color.white : R.color.gray_3f3f3f));
        // A value of 0 keeps the tile's current background.
        if (backgroundColor != 0) {
            tile.setBackgroundColor(backgroundColor);
        }
    }

    public static int getLikeIconResource(ConfigService service) {
        // The service is ignored, so every service gets the same icon.
        return R.drawable.ic_feed_item_social_like_v2;
    }

    public static int getCommentIconResource(ConfigService service) {
        return R.drawable.ic_feed_item_social_comment_v2;
    }

    public static int getShareIconResource(ConfigService service) {
        return R.drawable.ic_feed_item_social_share;
    }

    public static int getFlipIconResource() {
        return R.drawable.ic_feed_item_flip;
    }

    /** The action bar icon that opens an item's social card (its comments). */
    public static int getSocialCardIcon(ConfigService service) {
        return getCommentIconResource(service);
    }

    public static int getLikeIcon(ConfigService service) {
        return getLikeIconResource(service);
    }

    public static void showMessage(FlipboardActivity activity, String message) {
        FLToast.showToast(activity, message);
    }

    public static void showProgressDialog(FlipboardActivity activity, String message) {
        FLProgressDialogFragment dialog = new FLProgressDialogFragment();
        dialog.message = message;
        dialog.show(activity.getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
    }

    public static void dismissProgressDialog(FlipboardActivity activity) {
        if (activity == null) {
            return;
        }
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
        // Dismisses with state loss allowed, so this still works after the activity has saved its
        // state.
        if (dialog instanceof FLProgressDialogFragment) {
            ((FLProgressDialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    // **************** Links **************** //

    /** An intent that shows the URL, or null when no app can. */
    public static Intent getIntentForUrl(FragmentActivity activity, String url) {
        // A null URL gives null without making an intent.
        if (url == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity returns null when no installed app handles the intent.
        return intent.resolveActivity(activity.getPackageManager()) != null ? intent : null;
    }

    /** Opens a link of an item in the browser, noting where the user came from. */
    public static void openLink(FlipboardActivity activity, String url, String sectionId) {
        Intent intent = getIntentForUrl(activity, url);
        if (intent == null) {
            // Without an app to handle it, the URL is shown in an alert toast instead.
            FLToast.showAlertToast(activity, url);
            return;
        }
        // The section id goes along as an extra on the view intent.
        intent.putExtra("extra_section_id", sectionId);
        activity.startActivity(intent);
    }

    // **************** Items **************** //

    /** The items that can be shown: not null and not hidden. */
    public static List<FeedItem> getFeedItems(List<FeedItem> items) {
        List<FeedItem> shown = new ArrayList<FeedItem>();
        // A null list gives an empty list, never null.
        if (items != null) {
            for (FeedItem item : items) {
                if (item != null && !item.isHidden()) {
                    shown.add(item);
                }
            }
        }
        return shown;
    }

    /** The items of a carousel: those that can be shown and have a title to put under them. */
    public static List<FeedItem> prepareItemList(List<FeedItem> items) {
        List<FeedItem> list = new ArrayList<FeedItem>();
        for (FeedItem item : getFeedItems(items)) {
            // The shown items keep their order.
            if (item.getTitle() != null) {
                list.add(item);
            }
        }
        return list;
    }

    /** The first item whose image has at least minPixels pixels, for a background picture. */
    public static FeedItem pickItem(List<FeedItem> items, int minPixels) {
        for (FeedItem item : getFeedItems(items)) {
            Image image = item.getImage();
            // Example: an image of 800 by 600 has 480000 pixels and passes a minPixels of 400000.
            if (image != null && image.width * image.height >= minPixels) {
                return item;
            }
        }
        // Null when no image is large enough, including for an empty list.
        return null;
    }

    /**
     * The pictures of a pagebox, keyed by URL, in the order given; handed over off the main thread
     * like the answer of a request.
     */
    public static void loadImages(List<String> urls, Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer) {
        LinkedHashMap<String, RecentImage> images = new LinkedHashMap<String, RecentImage>();
        // Nothing is downloaded: each entry only carries its URL as originalURL. A repeated URL
        // keeps its first position but holds the later entry.
        for (String url : urls) {
            RecentImage recent = new RecentImage();
            recent.image = new Image();
            recent.image.originalURL = url;
            images.put(url, recent);
        }
        // The map is built on the calling thread; only the observer call is handed to the
        // background.
        FlipboardManager.instance.runInBackground("AndroidUtil:loadImages", new AndroidUtil$2(observer, images));
    }

    /** The layout template of a profile's first page. */
    public static SectionPageTemplate getProfileTemplate() {
        // Looked up by the fixed template name Profile.
        return FlipboardApplication.instance.getTemplate("Profile");
    }

    public static void reportMagazineCreated(Magazine magazine, String navFrom) {
        // Reports a create action in the magazine category, with the magazine's remote id and
        // navFrom.
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.create, UsageEventV2$EventCategory.magazine);
        event.setProperty(UsageEventV2$CommonEventData.magazine_id, magazine.remoteId);
        event.setProperty(UsageEventV2$CommonEventData.nav_from, navFrom);
        event.enqueue();
    }

    // **************** Strings and files **************** //

    public static String concat(String a, String b) {
        // String.valueOf turns null into "null", so concat(null, "x") gives "nullx".
        return String.valueOf(a) + String.valueOf(b);
    }

    /** The bytes of all files below the folder. */
    public static long getFolderSize(File folder) {
        long size = 0;
        // A null folder, or one that can't be listed, gives 0.
        File[] files = folder != null ? folder.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                // Subfolders are counted recursively.
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }
}
