/*
 * Keeps the app-wide client state in one instance: the current user, the device ids, the watched
 * remote files, the service list, typefaces, the users database and whether any activity is in the
 * foreground. Only one instance may be built, and it must exist before anything reads instance.
 * The constructor migrates stored ids, starts the network, download, bitmap and usage machinery,
 * registers the watched remote files and then sets the current user. Activities report each resume
 * and pause, so the manager keeps a count, logs exit events and schedules a network pause once the
 * last activity is gone. Server calls are built here as Flap request objects for the current user,
 * and their results arrive on observers.
 */
package flipboard.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.amazon.motiongestures.GestureManager;

import flipboard.abtest.Experiments;
import flipboard.activities.FirstRunActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogResponse;
import flipboard.io.BitmapManager;
import flipboard.io.DownloadManager;
import flipboard.io.NetworkManager;
import flipboard.io.PersistentCookieStore;
import flipboard.io.UsageEvent;
import flipboard.io.UsageManager;
import flipboard.io.UsageManager$1;
import flipboard.io.UsageManager$2;
import flipboard.json.FLObject;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.ConfigSetting;
import flipboard.model.FirstLaunchTopicInfo;
import flipboard.objs.CommentaryResult;
import flipboard.objs.ConfigEdition;
import flipboard.objs.ConfigPopularSearches;
import flipboard.objs.ConfigService;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.CrashInfo;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$AppEnterNavFrom;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UserInfo;
import flipboard.objs.UserService;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.MediaPlayerService;
import flipboard.settings.Settings;
import flipboard.usage.UsageManagerV2;
import flipboard.usage.UsageManagerV2$2;
import flipboard.usage.UsageManagerV2$3;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;
import flipboard.util.Format;
import flipboard.util.HappyUser;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Log$Level;
import flipboard.util.Observable$Proxy;
import flipboard.util.Observer;
import flipboard.util.SharedAndroidUtil;
import flipboard.util.TouchInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import net.hockeyapp.android.CrashManagerListener;

/**
 * Singleton holding the current user, configuration, services and app-wide UI state.
 */
public class FlipboardManager extends Flap {

    /**
     * Set by the constructor, which throws if a second manager is built; the static helpers here
     * read it and assume it is already set.
     */
    public static FlipboardManager instance;
    public static final Log serviceLog = Log.getLog("service");
    public static final Log locationLog = Log.getLog("location");
    public static final boolean isChinaMobileStore = "store".equals("samsung") || "store".equals("samsung_china_mobile") || "store".equals("china-mobile");
    public static final boolean isChinaRelease = "release".equals("china");
    public static final boolean isBarnesDevice = Build.MANUFACTURER.startsWith("Barnes");
    /**
     * Kindle covers any model name starting with Kindle and any device whose maker starts with
     * Amazon; getGestureManager looks for motion gestures only on such devices.
     */
    public static final boolean isKindleDevice = Build.MODEL.startsWith("Kindle") || Build.MANUFACTURER.startsWith("Amazon");
    public static final boolean isEricssonDevice = Build.MANUFACTURER.contains("Ericsson");
    public static final boolean isNotBarnesOrKindle = !isBarnesDevice && !isKindleDevice;
    public static final boolean isNotKindleOrBarnes = !isKindleDevice && !isBarnesDevice;

    /**
     * The shared executor that runInBackground uses on Honeycomb and later; older versions post to
     * backgroundHandler instead.
     */
    public static final Executor backgroundExecutor = AndroidUtil.createExecutor();

    /**
     * Keys that showUpdateDialog looks up in the remote config object: the required pair is used
     * when the app is below the minimum version, the other pair when an update is only available.
     */
    private static final String UPDATE_ALERT_TITLE_KEY = String.valueOf("AppUpdateAlertTitle");
    private static final String UPDATE_ALERT_MESSAGE_KEY = String.valueOf("AppUpdateAlertMessage");
    private static final String UPDATE_REQUIRED_ALERT_TITLE_KEY = String.valueOf("AppUpdateRequiredAlertTitle");
    private static final String UPDATE_REQUIRED_ALERT_MESSAGE_KEY = String.valueOf("AppUpdateRequiredAlertMessage");

    public Typeface boldSerifTypeface;
    public Typeface normalItalicSerifTypeface;
    public Typeface boldItalicSerifTypeface;
    public String contentGuideLanguage;
    public String contentGuideLocale;
    public User currentUser;
    /**
     * Several methods read this field directly, such as the font choice in the constructor,
     * fetchMetaDataForSections and onActivityResumed; getConfigSetting hands out a default object
     * instead until configLoaded is set.
     */
    ConfigSetting configSetting;
    /**
     * Volatile, so a write on one thread is seen by getRemoteConfigValue on another; that method
     * reads it into a local once per call, so a swap during a lookup cannot mix two objects.
     */
    volatile FLObject remoteConfigObject;
    public ConfigPopularSearches popularSearches;
    public Bundle pendingBundle;
    public List<ContentDrawerListItem> contentDrawerItems;
    public LinkedList<String> recentSearches;
    /**
     * onActivityResumed adds one and onActivityPaused takes one away. Zero means no activity is
     * resumed: that triggers the exit event and the delayed background task, and lets
     * loadConfigSetting put the network back into its paused state.
     */
    public int activityResumeCount;
    FlipboardActivity currentActivity;
    public UsageEventV2$AppEnterNavFrom appEnterNavFrom;
    Handler backgroundHandler;
    String apiClientId;
    private SQLiteDatabase database;
    /**
     * elapsedRealtime at the first resume of a foreground stretch; onActivityPaused subtracts it
     * from the current time to report the time spent.
     */
    private long resumeElapsedTime;
    // Whether the app has been resumed from the background.
    boolean hasLaunchedFromBackground;
    private ContentDrawerHandler contentDrawerHandler;
    FLToast toast;
    private FLAudioManager audioManager;
    // Whether the remote configuration has been loaded.
    boolean configLoaded;
    // Whether any activity is currently visible.
    boolean inForeground;
    // Pauses the network some time after all activities have been paused.
    private TimerTask backgroundTask;
    public CrashManagerListener crashManagerListener;
    public boolean isFirstLaunch;
    public boolean isSecondFlag;
    public boolean isThirdFlag;
    public Bundle savedInstanceBundle;
    public ConfigEdition selectedEdition;
    boolean loginPending;
    public boolean configInMaintenance;
    public int screenWidth;
    // last window size and screen insets, per orientation
    int lastWidth;
    int lastHeight;
    int portraitWidth;
    int portraitHeight;
    int landscapeInset;
    int portraitInset;
    public String installedVersion;
    public TouchInfo touchInfo;
    public Callback<Object> callbackObject;
    public boolean isLowMemory;
    public Typeface lightTypeface;
    /**
     * Keyed by service id. hasService and getConfigService look services up here, and
     * getLoggedInServices iterates it.
     */
    public ConcurrentHashMap<String, ConfigService> serviceMap = new ConcurrentHashMap<>();
    public List<ConfigService> serviceList = new ArrayList<>();
    public final CrashInfo crashInfo = new CrashInfo();
    /**
     * The default comes from the build flags; the constructor replaces it with the stored
     * should_show_data_use_dialog value when one exists. While it is true, loadConfigSetting and
     * markInForeground leave the network as it is.
     */
    public boolean shouldShowDataUseDialog = isChinaRelease && isChinaMobileStore;
    /**
     * True until the launch work of a foreground stretch has run. onActivityPaused sets it back
     * when the count drops to zero, so the next resume counts as a new launch.
     */
    private boolean firstResume = true;
    /**
     * elapsedRealtime of the last magazine fetch. Starting at zero means the first resume fetches
     * as soon as the device uptime exceeds MagazineFetchInterval.
     */
    private long lastMagazineFetchTime = 0L;
    public boolean isDebugTracking = false;
    int locationUpdateCount = 0;
    /**
     * Keyed by remote path, so each path has one RemoteWatchedFile. Iteration and any get-then-put
     * must hold the map's own lock, as watchRemoteFile, refreshRemoteWatchedFiles and
     * setContentGuideLocale do.
     */
    final Map<String, RemoteWatchedFile> remoteWatchedFiles = Collections.synchronizedMap(new HashMap<>());
    /**
     * Guards markItemRead so that only one read request starts while the flag stays set;
     * compareAndSet makes the check and the set a single atomic step across threads.
     */
    AtomicBoolean markReadPending = new AtomicBoolean(false);
    /**
     * Items marked read but not yet sent, keyed by item id, so marking the same item twice queues
     * it only once.
     */
    Map<String, FeedItem> pendingReadItems = new ConcurrentHashMap<>();
    public final SharedPreferences settingsPreferences;
    public final Observable$Proxy<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> observableProxy;
    public boolean isLauncherInstalled;
    /**
     * Runs the five-minute task, the debug-tracking checks from runInBackground and the background
     * task scheduled by onActivityPaused.
     */
    public final Timer sharedTimer;
    public Context context;
    private File filesDir;
    public File sharedDirectory;
    public boolean offline;
    private NetworkManager networkManager;
    public DownloadManager downloadManager;
    private BitmapManager bitmapManager;
    public PushServiceManager pushServiceManager;
    private Thread mainThread;
    public Handler mainThreadHandler;
    public String deviceUdid;
    public String deviceTuuid;
    // prefix derived from the udid
    int deviceIdPrefix;
    private UsageManager usageManager;
    public final Typeface defaultTypeface;
    public Typeface boldTypeface;
    public Typeface normalSerifTypeface;
    public final Typeface mediumTypeface;
    public final Typeface mediumCondensedTypeface;
    HintManager hintManager;
    public Location lastLocation;
    private final ActivityFetcher activityFetcher;
    /** "phone" or "tablet": which block of the config's "idioms" applies, and which hints. */
    public final String idiom = FlipboardApplication.instance != null && FlipboardApplication.instance.isTablet ? "tablet" : "phone";
    /** The build variant, sent with usage events. */
    public final String flavor = isChinaRelease ? "china" : "release";
    /** Set once a popover hint has been shown, for the hint conditions. */
    public boolean popoverShown;
    /** Items put in a shopping cart in this session, for the section usage event. */
    public int addToCartCount;
    /** Audio items play unless the debug setting "enable_audio" is off; read once, at start. */
    final boolean audioSupported;
    /** The server's error code for a session that has ended; the user is signed out. */
    public static final int ERROR_SESSION_ENDED = 1100;

    /**
     * Asks each watched file to refresh, and skips the whole pass while the network is paused. The
     * map is locked for the loop because the values view of a synchronizedMap must be iterated
     * under the map's lock.
     */
    static void refreshRemoteWatchedFiles(FlipboardManager manager) {
        if (!NetworkManager.instance.isPaused()) {
            synchronized (manager.remoteWatchedFiles) {
                for (RemoteWatchedFile file : manager.remoteWatchedFiles.values()) {
                    file.refresh(false);
                }
            }
        }
    }

    /**
     * Creates the toast lazily with the manager's context and reuses that one toast afterwards.
     */
    static FLToast getToast(FlipboardManager manager) {
        if (manager.toast == null) {
            manager.toast = new FLToast(manager.context);
        }
        return manager.toast;
    }

    /**
     * Clears loginPending so showReloginDialog can show again, and returns the new value so the
     * call can sit inside an expression.
     */
    static boolean clearLoginPending(FlipboardManager manager) {
        manager.loginPending = false;
        return false;
    }

    /**
     * Sets configLoaded, after which getConfigSetting returns the loaded configSetting instead of
     * a default; returns the new value.
     */
    static boolean markConfigLoaded(FlipboardManager manager) {
        manager.configLoaded = true;
        return true;
    }

    /**
     * Records a resume from the background; while this is set, onActivityResumed does not start
     * its appResumedFromBackground task. Returns the new value.
     */
    static boolean setLaunchedFromBackground(FlipboardManager manager) {
        manager.hasLaunchedFromBackground = true;
        return true;
    }

    /**
     * Clears the stored entry source and returns the new value, null.
     */
    static UsageEventV2$AppEnterNavFrom clearAppEnterNavFrom(FlipboardManager manager) {
        manager.appEnterNavFrom = null;
        return null;
    }

    /**
     * Order matters here. instance is set before hasInternalBuildInstalled, which reads it. The
     * uid and udid are settled before setCurrentUser writes them back. The background thread's
     * handler is awaited before the first post to it. Cookies are kept in cookies.json in the app
     * files directory.
     */
    public FlipboardManager(Context context) {
        super(context.getApplicationContext(), new PersistentCookieStore(context.getApplicationContext().getFilesDir(),
                "cookies.json"));

        // Only one manager may exist; a second construction fails before it changes any state.
        if (instance != null) {
            throw new IllegalStateException("More than one MainApp instance!");
        }
        instance = this;
        settingsPreferences = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        // Read only once, here, so a change to enable_audio takes effect at the next start.
        audioSupported = settingsPreferences.getBoolean("enable_audio", true);
        Experiments.load(settingsPreferences);
        // A stored answer wins; without one, the build-based default from the field initializer
        // stays.
        shouldShowDataUseDialog = settingsPreferences.getBoolean("should_show_data_use_dialog", shouldShowDataUseDialog);
        this.observableProxy = new Observable$Proxy<>(this);
        isLauncherInstalled = hasInternalBuildInstalled();
        sharedTimer = new FlipboardManager$1(this, "shared-timer");

        // A stored country code replaces the inherited one in lower case; for example, "US"
        // becomes "us".
        String storedCountryCode = settingsPreferences.getString("country_code", null);
        if (storedCountryCode != null) {
            countryCode = storedCountryCode.toLowerCase();
        }

        // launch background task handler
        FlipboardManager$2 backgroundThread = new FlipboardManager$2(this, "background-tasks");
        // Started early, so its handler is likely to exist by the time awaitHandler is called
        // further down.
        backgroundThread.start();

        this.context = context;
        filesDir = context.getApplicationContext().getFilesDir();
        sharedDirectory = new File(filesDir, "shared");
        if (!sharedDirectory.exists()) {
            sharedDirectory.mkdirs();
        }

        // The app starts offline when no network is reported; markInForeground recomputes this
        // each time the app comes back to the foreground.
        offline = !AndroidUtil.isNetworkAvailable(context);
        networkManager = new NetworkManager(context);
        NetworkManager.setUp();
        networkManager.addObserver(new FlipboardManager$3(this));
        downloadManager = new DownloadManager(context);
        downloadManager.start();
        bitmapManager = new BitmapManager(context);
        bitmapManager.start();

        pushServiceManager = PushServiceManager.getInstance(context);

        // The constructor's thread is taken as the main thread. isOnMainThread compares against
        // it, and the Handler binds to this thread's looper, so postOnMainThread reaches the UI
        // thread only when the manager is built there.
        mainThread = Thread.currentThread();
        mainThreadHandler = new Handler();
        // The activities feed it each touch they dispatch.
        touchInfo = new TouchInfo();

        String currentUserID = null;
        // Older installs kept uid, udid and tuuid in flip.props. They are read once and the file
        // is deleted; setCurrentUser later writes the values to uid-prefs, so this migration
        // happens only once. A failed read still deletes the file, and the values then come from
        // uid-prefs.
        File oldPropsFile = new File(filesDir, "flip.props");
        if (oldPropsFile.exists()) {
            try {
                BufferedInputStream fis = new BufferedInputStream(new FileInputStream(new File(
                        filesDir, "flip.props")), 256);
                try {
                    Properties props = new Properties();
                    props.load(fis);
                    currentUserID = props.getProperty("uid");
                    deviceUdid = props.getProperty("udid");
                    deviceTuuid = props.getProperty("tuuid");
                } finally {
                    fis.close();
                }
            } catch (IOException e) {
                Log.main.info("Failed to load props file: %-E", e);
            }

            if (!oldPropsFile.delete()) {
                Log.main.info("failed to delete %s", oldPropsFile);
            }
        }

        // Without a migrated uid, all three values come from uid-prefs, where setCurrentUser keeps
        // them up to date.
        if (currentUserID == null) {
            final SharedPreferences pref = getUidPreferences();
            currentUserID = pref.getString("uid", null);
            deviceUdid = pref.getString("udid", null);
            deviceTuuid = pref.getString("tuuid", null);
            // A stored udid equal to this fixed value is not kept: a new one is hashed from the
            // device id and saved at once.
            if ("41e29575c7361b2924f701502ca6d932b45b9e51".equals(deviceUdid)) {
                deviceUdid = JavaUtil.sha1(AndroidUtil.getDeviceId(context.getApplicationContext()));
                AndroidUtil.applyEdits(pref.edit().putString("udid", deviceUdid));
                Log.main.info("invalid udid detected, resetting to %s", new Object[]{deviceUdid});
            }
        }

        // A udid missing from both stores is derived here, but it is only saved later, when
        // setCurrentUser writes uid-prefs.
        if (deviceUdid == null) {
            deviceUdid = JavaUtil.sha1(AndroidUtil.getDeviceId(context.getApplicationContext()));
        }

        // Reads the first three characters, or fewer if the udid is shorter, as hex. A udid
        // starting with "a3f" gives 0xa3f = 2623, so for a hex udid the prefix lies between 0 and
        // 4095.
        deviceIdPrefix = Integer.parseInt(deviceUdid.substring(0, Math.min(deviceUdid.length(), 3)), 16);

        // "0" stands for the anonymous user here, in the sync check below and in deleteUserTables.
        if (currentUserID == null) {
            currentUserID = "0";
        }

        // sync the account once for a logged-in user
        if (!settingsPreferences.getBoolean("sync_sstream_account", false)) {
            if (!currentUserID.equals("0")) {
                // The flag is stored before the sync, so this step never repeats. setCurrentUser
                // sets the same flag later in this constructor, so after the first start this
                // block is skipped.
                AndroidUtil.applyEdits(settingsPreferences.edit().putBoolean("sync_sstream_account", true));
                AndroidUtil.syncAccount(currentUserID, deviceTuuid, "flipboard");
            }
        }

        usageManager = new UsageManager(context);
        final UsageManagerV2 usageManagerV2 = new UsageManagerV2(context);

        NetworkManager.instance.addObserver(new UsageManagerV2$2(usageManagerV2));

        // daily task, first run at 23:59
        Calendar calendar = Calendar.getInstance();
        long hourOffset = calendar.get(Calendar.HOUR_OF_DAY) * 3600000L;
        // This is the milliseconds left in the day minus one minute, with seconds ignored. At
        // 10:30: 86,400,000 − (1,800,000 + 36,000,000 + 60,000) = 48,540,000 ms, which is 13 h 29
        // min and lands at 23:59. At 23:59 itself the delay is 0. After that the task repeats
        // every 24 h.
        long firstRun = 86400000L - (calendar.get(Calendar.MINUTE) * 60000L + hourOffset + 60000L);
        Timer usageTimerV2 = new Timer("usage");
        usageTimerV2.schedule(new UsageManagerV2$3(usageManagerV2), firstRun, 86400000L);
        usageManagerV2.uploadThread.start();

        // When a local copy exists, watchRemoteFile calls the observer before it returns, so a
        // cached config.json is handed over before the next lines run.
        watchRemoteFile("config.json", new FlipboardManager$27(this));

        String userLanguage = Locale.getDefault().getLanguage();
        // Languages listed in SystemFontLanguages use the platform faces; all others use the
        // bundled Fakt fonts. Faces that the chosen branch does not set stay null until they are
        // filled in; getTypefaceForStyle falls back to the default face for them.
        boolean useSystemFont = configSetting.SystemFontLanguages != null && configSetting.SystemFontLanguages.contains(userLanguage);
        if (useSystemFont) {
            defaultTypeface = Typeface.DEFAULT;
            boldTypeface = Typeface.DEFAULT_BOLD;
            normalSerifTypeface = Typeface.SERIF;

            // sans-serif-medium is available from Lollipop and sans-serif-condensed from Jelly
            // Bean; older versions reuse the default face.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            } else {
                mediumTypeface = defaultTypeface;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mediumCondensedTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            } else {
                mediumCondensedTypeface = defaultTypeface;
            }
            AndroidUtil.executeAsync(new FlipboardManager$4(this));
        } else {
            AssetManager mngr = context.getApplicationContext().getAssets();
            defaultTypeface = Typeface.createFromAsset(mngr, "fonts/FaktFlipboard-Normal.otf");
            mediumTypeface = Typeface.createFromAsset(mngr, "fonts/FaktFlipboard-Medium.otf");
            mediumCondensedTypeface = Typeface.createFromAsset(mngr, "fonts/FaktFlipboard-SemiCondensed-Medium.otf");
            AndroidUtil.executeAsync(new FlipboardManager$5(this, mngr));
        }

        // AndroidUtil's size helpers share these display metrics, taken once from the manager's
        // context.
        AndroidUtil.displayMetrics = context.getResources().getDisplayMetrics();

        hintManager = new HintManager();

        // Each watched file gets its own observer; files with a local copy are delivered
        // synchronously, as config.json is above.
        watchRemoteFile("services.json", new FlipboardManager$28(this));
        watchRemoteFile("dynamicStrings.json", new FlipboardManager$29(this));
        watchRemoteFile("popularSearches.json", new FlipboardManager$30(this));
        watchRemoteFile("hints.json", new FlipboardManager$31(this));

        // Every 5 minutes...
        sharedTimer.schedule(new FlipboardManager$6(this), 60000L, 300000L);

        // location listener
        if (settingsPreferences.getBoolean("track_location", false)) {
            LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            FlipboardManager$42 locationListener = new FlipboardManager$42(this, locationManager);
            // Both providers are asked for updates with 0 ms and 0 m thresholds, so every fix is
            // delivered. lastLocation starts as the better of the two last-known fixes, and either
            // of those may be null.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, locationListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, locationListener);
            lastLocation = AndroidUtil.getBetterLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER),
                    locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        }

        // currentUser is still null here, so setCurrentUser treats this as the same user: no push
        // registration and no cleanup of an old user happen, but the ids are written to uid-prefs.
        setCurrentUser(new User(currentUserID));

        // The handler is made on the background thread itself; it is waited for before first use.
        backgroundThread.awaitHandler();
        backgroundHandler.post(new FlipboardManager$7(this));

        UsageManager usage = this.usageManager;
        NetworkManager.instance.addObserver(new UsageManager$1(usage));
        Calendar usageCalendar = Calendar.getInstance();
        long usageHourOffset = usageCalendar.get(Calendar.HOUR_OF_DAY) * 3600000L;
        // Uses the same 23:59 first-run arithmetic as the usage V2 timer above.
        long usageFirstRun = 86400000L - (usageCalendar.get(Calendar.MINUTE) * 60000L + usageHourOffset + 60000L);
        new Timer("usage").schedule(new UsageManager$2(usage), usageFirstRun, 86400000L);
        usage.uploadThread.start();

        activityFetcher = new ActivityFetcher(context);
        // The locale receiver and the screen on, off and unlock receiver are registered on the
        // manager's context.
        FlipboardManager$8 localeReceiver = new FlipboardManager$8(this);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        this.context.registerReceiver(localeReceiver, localIntentFilter);

        IntentFilter screenIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(new FlipboardManager$9(this), screenIntentFilter);

        // The content guide is kept up to date from the start, for the content drawer.
        getContentDrawerHandler();
    }

    public static void enableStrictMode() {
    }

    /**
     * Returns a motion-gesture manager only on Kindle devices that report the motion-gesture
     * feature. Otherwise it returns null, which callers must handle.
     */
    public static GestureManager getGestureManager(Activity activity)
    {
        if ((isKindleDevice) && (activity.getPackageManager().hasSystemFeature("com.amazon.software.motiongestures")))
            return GestureManager.createInstance();
        return null;
    }

    /**
     * Sends one update request that asks for no items. It covers remote sections that lack an
     * image URL, or that have contributors but lack a contributor image. Local sections are
     * skipped. Nothing is sent when the config disallows it or when no section qualifies.
     */
    public final void fetchMetaDataForSections(List<Section> sections) {
        boolean shouldCallMetaData = configSetting.allowMetaDataRequestForSections;
        if (!shouldCallMetaData) {
            return;
        }
        List<Section> metaDataSections = new ArrayList<Section>();
        for (Section section : sections) {
            if (!section.isLocal()) {
                boolean missingPictureURL = section.meta.getImageUrl() == null;
                boolean missingContributorImg = section.hasContributors() && section.meta.contributorImage == null;
                if (missingPictureURL || missingContributorImg) {
                    metaDataSections.add(section);
                }
            }
        }

        if (!metaDataSections.isEmpty()) {
            Flap$UpdateRequest request = instance.createUpdateRequest(instance.currentUser, false, true);
            request.requestedItemCount = 0;
            for (Section section : metaDataSections) {
                request.addSection(section, null, null);
            }
            request.start();
        }
    }

    /**
     * Maps a style key to a face, and unknown keys give defaultTypeface. The other keys may return
     * null while their face has not been set. boldItalicSerif is built on the first request, from
     * the platform serif for SystemFontLanguages or from the bundled Tiempos font otherwise, and
     * is then cached.
     */
    public final Typeface getTypeface(String key) {
        Typeface typeface;

        if (key.equals("medium")) {
            typeface = instance.mediumTypeface;
        } else if (key.equals("bold")) {
            typeface = instance.boldTypeface;
        } else if (key.equals("light")) {
            typeface = instance.lightTypeface;
        } else if (key.equals("normalSerif")) {
            typeface = instance.normalSerifTypeface;
        } else if (key.equals("normalItalicSerif")) {
            typeface = instance.normalItalicSerifTypeface;
        } else if (key.equals("boldSerif")) {
            typeface = instance.boldSerifTypeface;
        } else if (key.equals("boldItalicSerif")) {
            if (boldItalicSerifTypeface == null) {
                String userLanguage = Locale.getDefault().getLanguage();
                boolean useSystemFont = configSetting.SystemFontLanguages != null && configSetting.SystemFontLanguages.contains(userLanguage);
                if (useSystemFont) {
                    boldItalicSerifTypeface = Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
                } else {
                    boldItalicSerifTypeface = Typeface.createFromAsset(FlipboardApplication.instance.getApplicationContext().getAssets(), "fonts/TiemposText-SemiboldItalic.otf");
                }
            }
            typeface = instance.boldItalicSerifTypeface;
        } else if (key.equals("mediumCondensed")) {
            typeface = instance.mediumCondensedTypeface;
        } else {
            typeface = instance.defaultTypeface;
        }
        return typeface;
    }

    public final boolean isOnMainThread() {
        return Thread.currentThread() == mainThread;
    }

    public final void postOnMainThread(Runnable r) {
        mainThreadHandler.post(r);
    }

    public final void postOnMainThreadDelayed(Runnable r, long delay) {
        mainThreadHandler.postDelayed(r, delay);
    }

    /**
     * Runs the runnable inline when already on the main thread, so it can finish before this
     * method returns; from any other thread it is queued and runs later.
     */
    public final void runOnMainThread(Runnable r) {
        if (isOnMainThread()) {
            r.run();
        } else {
            postOnMainThread(r);
        }
    }

    /**
     * Does the same as postOnMainThreadDelayed, with the delay as the first argument.
     */
    public final void postOnMainThreadAfter(long timeBeforeRunningInMs, Runnable r) {
        mainThreadHandler.postDelayed(r, timeBeforeRunningInMs);
    }

    @SuppressLint("NewApi")
    public final void runInBackground(String name, Runnable r) {
        // Before Honeycomb the runnable is posted to the background handler rather than run by the
        // executor. With debug tracking, a check named after the task is scheduled 10 s later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (isDebugTracking) {
                TrackedRunnable tracked = new TrackedRunnable(r);
                backgroundExecutor.execute(tracked);
                sharedTimer.schedule(new FlipboardManager$10(this, tracked, name), 10000L);
            } else {
                backgroundExecutor.execute(r);
            }
        } else {
            backgroundHandler.post(r);
        }
    }

    /**
     * The delay is in milliseconds on the background thread's handler. Unlike runInBackground on
     * newer versions, this always uses the one handler thread, so these tasks run one at a time in
     * the order posted.
     */
    public final void postToHandlerDelayed(int time, Runnable r) {
        backgroundHandler.postDelayed(r, time);
    }

    /**
     * touchInfo is fed by the activities; this check and the two below return false while it is
     * null.
     */
    public final boolean hasActiveTouch() {
        return touchInfo != null && touchInfo.active;
    }

    /**
     * Counts as moving when either axis has moved more than TOUCH_SLOP in absolute value, so a
     * drag to the left counts like a drag to the right.
     */
    public final boolean isTouchMoving() {
        return touchInfo != null && (Math.abs(touchInfo.deltaX) > TouchInfo.TOUCH_SLOP || Math.abs(touchInfo.deltaY) > TouchInfo.TOUCH_SLOP);
    }

    public final boolean hasTouchFlag() {
        return touchInfo != null && touchInfo.touchFlag;
    }

    /**
     * Phones use the tab home screen unless settings_tab_homescreen has been turned off; tablets
     * always get the TOC style.
     */
    public final FlipboardManager$RootScreenStyle getRootScreenStyle() {
        FlipboardManager$RootScreenStyle rootScreenStyle = FlipboardManager$RootScreenStyle.TOC;
        if (!FlipboardApplication.instance.isTablet && settingsPreferences.getBoolean("settings_tab_homescreen", true)) {
            rootScreenStyle = FlipboardManager$RootScreenStyle.TAB;
        }
        return rootScreenStyle;
    }

    // **************** First launch **************** //

    public final void setFirstLaunch() {
        // Sets both first-launch flags, each in its own applied edit.
        AndroidUtil.applyEdits(settingsPreferences.edit().putBoolean("do_first_launch", true));
        AndroidUtil.applyEdits(settingsPreferences.edit().putBoolean("do_first_launch_category", true));
    }

    public final void clearFirstLaunch() {
        AndroidUtil.applyEdits(settingsPreferences.edit().putBoolean("do_first_launch", false));
        AndroidUtil.applyEdits(settingsPreferences.edit().putBoolean("do_first_launch_category", false));
    }

    /**
     * A missing key counts as pending, so a fresh install starts with the first launch.
     */
    public final boolean isFirstLaunchPending() {
        return settingsPreferences.getBoolean("do_first_launch", true);
    }

    public static boolean isFirstLaunchCategory() {
        return instance.settingsPreferences.getBoolean("do_first_launch_category", true);
    }

    // ==== Debug App Settings

    public final boolean isFeedFrozen() {
        return settingsPreferences.getBoolean("freeze_feeds", false);
    }

    // UI Notification

    public final void addSectionsObserver(Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> observer) {
        // Observers receive RESET_SECTIONS on every setCurrentUser call and
        // SOME_SECTIONS_NEED_UPDATING from notifySectionsNeedUpdating.
        observableProxy.addObserver(observer);
    }

    public final void removeSectionsObserver(Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> observer) {
        observableProxy.removeObserver(observer);
    }

    public final void fetchActivity(List<FeedItem> items) {
        fetchActivityWithObserver(items, null);
    }

    /**
     * Collects the activity ids of items whose activity is stale. Wrapper and sectionCover items
     * give their inner item's id instead of their own, and child items in item.items are checked
     * too. A null or empty list returns without calling the observer; otherwise
     * fetchActivityForIds always reports to the $11 wrapper, even when no id qualifies.
     */
    public final void fetchActivityWithObserver(List<FeedItem> items, Flap$CommentaryObserver observer) {
        if (items == null || items.size() == 0) {
            return;
        }

        // One timestamp serves the staleness checks and $11, so the whole batch is judged against
        // the same moment.
        long fetchTime = System.currentTimeMillis();
        Map<String, FeedItem> itemMap = new HashMap<String, FeedItem>();
        List<String> itemIds = new ArrayList<String>();
        for (FeedItem item : items) {
            if (item.canHaveActivity() && item.isActivityStale(fetchTime)) {
                boolean isWrapperItem = item.isWrapper() || (item.type != null && item.type.equals("sectionCover"));
                if (isWrapperItem) {
                    boolean hasInnerItem = item.innerItem != null && item.innerItem.activityId != null;
                    if (hasInnerItem) {
                        itemMap.put(item.innerItem.activityId, item.innerItem);
                        itemIds.add(item.innerItem.activityId);
                    }
                } else {
                    itemMap.put(item.getActivityId(), item);
                    itemIds.add(item.getActivityId());
                }
            }
            if (item.items != null && item.items.size() > 0) {
                for (FeedItem subItem : item.items) {
                    if (subItem.canHaveActivity() && subItem.isActivityStale(fetchTime)) {
                        itemMap.put(subItem.getActivityId(), subItem);
                        itemIds.add(subItem.getActivityId());
                    }
                }
            }
        }

        FlipboardManager$11 actualObserver =
                new FlipboardManager$11(this, observer, itemMap, fetchTime);
        flipboardManager.fetchActivityForIds(itemIds, actualObserver);
    }

    /**
     * pendingIds holds the ids that have a request under way. putIfAbsent claims each id
     * atomically, so concurrent callers never request the same id twice, and null ids are skipped.
     * When no id is newly claimed, the observer gets an empty success at once on the calling
     * thread. Offline or under data restriction, the claimed ids are served from the cache;
     * otherwise an ActivityRequest sends them to the server.
     */
    public final void fetchActivityForIds(List<String> itemIds, Flap$CommentaryObserver observer) {
        ActivityFetcher fetcher = this.activityFetcher;
        List<String> newIds = null;
        for (String itemID : itemIds) {
            if (itemID != null && fetcher.pendingIds.putIfAbsent(itemID, itemID) == null) {
                if (newIds == null) {
                    newIds = new ArrayList<String>();
                }
                newIds.add(itemID);
            }
        }
        if (newIds == null) {
            CommentaryResult result = new CommentaryResult();
            result.items = new ArrayList<>();
            observer.notifySuccess(result);
        } else if (!NetworkManager.instance.isConnected()) {
            fetcher.loadFromCache(newIds, observer);
        } else if (NetworkManager.instance.isDataRestricted()) {
            fetcher.loadFromCache(newIds, observer);
        } else {
            User user = instance.currentUser;
            Flap flap = instance.getFlap();
            ActivityFetcher$3 callback = new ActivityFetcher$3(fetcher, newIds, observer);
            new Flap$ActivityRequest(flap, user).fetch(newIds, callback);
        }
    }

    public final void fetchCommentary(List<FeedItem> items, Flap$CommentaryObserver observer) {
        fetchCommentaryOrLikes(items, false, null, observer);
    }

    /**
     * Unlike fetchActivityWithObserver, every item is included whether its activity is stale or
     * not. A wrapper adds both its own id and its inner item's id, so itemIds can repeat an id.
     * When liked is true, the likes endpoint is called with dataReason; otherwise
     * requestCommentary is used and dataReason is not passed on.
     */
    public final void fetchCommentaryOrLikes(List<FeedItem> items, boolean liked, String dataReason, Flap$CommentaryObserver observer) {
        if (items == null || items.size() == 0) {
            return;
        }

        final Map<String, FeedItem> itemMap = new HashMap<String, FeedItem>();
        final List<String> itemIds = new ArrayList<String>();
        for (FeedItem item : items) {
            itemMap.put(item.getActivityId(), item);
            itemIds.add(item.getActivityId());

            if (item.isWrapper() && item.innerItem != null && item.innerItem.activityId != null) {
                itemMap.put(item.innerItem.activityId, item.innerItem);
                itemIds.add(item.innerItem.activityId);
            }
            if (item.items != null && item.items.size() > 0) {
                for (FeedItem subItem : item.items) {
                    itemMap.put(subItem.getActivityId(), subItem);
                    itemIds.add(subItem.getActivityId());
                }
            }
        }

        // invoke the request
        FlipboardManager$12 actualObserver = new FlipboardManager$12(this, itemMap, observer, itemIds);
        if (liked) {
            User user = currentUser;
            new Flap$CommentaryRequest(this, user).fetch(itemIds, "/v1/social/likes", dataReason, actualObserver);
        } else {
            requestCommentary(currentUser, itemIds, actualObserver);
        }
    }

    public Flap$Request createAccount(String username, String email, String password, String userGuide, String userLanguage, String userLocale, Observer<FlipboardManager, FlipboardManager$CreateAccountMessage, Object> observer) {
        // Wraps the caller's observer in $13 and hands the request to the inherited createAccount
        // with the current user.
        return createAccount(currentUser, username, email, password, userGuide, userLanguage, userLocale, new FlipboardManager$13(this, observer));
    }

    /**
     * id is sent as the token, and email becomes the request's source, with "flipboard" used when
     * it is null.
     */
    public final Flap$Request createAccountWithFacebook(String id, String email, Observer<FlipboardManager, FlipboardManager$CreateAccountMessage, Object> observer) {
        User user = instance.currentUser;
        FlipboardManager$14 finalObserver = new FlipboardManager$14(this, observer);
        Flap$CreateAccountWithFacebookRequest request = new Flap$CreateAccountWithFacebookRequest(this, user);
        request.observer = finalObserver;
        request.token = id;
        request.source = email == null ? "flipboard" : email;
        request.start();
        return request;
    }

    /**
     * The request depends on type: facebook and googleplus send only the token, while samsung also
     * sends the service name and the id. userState becomes the source, defaulting to "flipboard".
     * Any other type starts no request, and the observer is never called.
     */
    public final void createAccountWithToken(String type, String token, String id, String userState, Observer<FlipboardManager, FlipboardManager$CreateAccountMessage, Object> observer) {
        FlipboardManager$15 flapObserver = new FlipboardManager$15(this, observer);
        if ("facebook".equals(type)) {
            User user = instance.currentUser;
            Flap$CreateAccountWithFacebookWithTokenRequest request = new Flap$CreateAccountWithFacebookWithTokenRequest(this, user);
            request.observer = flapObserver;
            request.token = token;
            request.userId = null;
            request.source = userState == null ? "flipboard" : userState;
            request.start();
        } else if ("googleplus".equals(type)) {
            User user = instance.currentUser;
            Flap$CreateAccountWithGoogleWithTokenRequest request = new Flap$CreateAccountWithGoogleWithTokenRequest(this, user);
            request.observer = flapObserver;
            request.token = token;
            request.source = userState == null ? "flipboard" : userState;
            request.start();
        } else if ("samsung".equals(type)) {
            Flap$CreateAccountWithTokenRequest request = new Flap$CreateAccountWithTokenRequest(this, instance.currentUser);
            request.observer = flapObserver;
            request.token = token;
            request.service = type;
            request.userId = id;
            request.source = userState == null ? "flipboard" : userState;
            request.start();
        }
    }

    /**
     * Passes false as the fourth login flag; the result reaches the caller through $17.
     */
    public final Flap$Request login(String username, String password, boolean cookie, Observer<FlipboardManager, FlipboardManager$LoginMessage, Object> observer) {
        User user = this.currentUser;
        FlipboardManager$17 callback = new FlipboardManager$17(this, observer);
        Flap$LoginRequest request = new Flap$LoginRequest(this, user);
        return request.login(username, password, cookie, false, callback);
    }

    /**
     * The new user becomes current before its magazines and state are fetched, so section
     * observers are reset with the new user's sections first; $18 receives the fetchState result.
     */
    public final void loginWithUserInfo(UserInfo userInfo, Observer<FlipboardManager, FlipboardManager$LoginMessage, Object> observer) {
        User newUser = new User(String.valueOf(userInfo.userid));
        newUser.setServices(userInfo.services, userInfo.limitedServices);
        setCurrentUser(newUser);
        newUser.fetchMagazines();
        newUser.fetchState(new FlipboardManager$18(this, observer));
    }

    /**
     * Returns the single RemoteWatchedFile for the path, creating it under the map lock so that
     * two callers cannot create two. A non-null observer is added only once. When a local copy
     * exists, the file is marked up to date and the observer gets onLoaded on the calling thread,
     * or onFailed if the data is missing; a read error goes through notifyFailure. A null observer
     * just returns the entry.
     */
    public final RemoteWatchedFile watchRemoteFile(String path, RemoteWatchedFile$Observer observer) {
        RemoteWatchedFile remoteWatchedFile;
        synchronized(remoteWatchedFiles) {
            remoteWatchedFile = remoteWatchedFiles.get(path);
            if (remoteWatchedFile == null) {
                remoteWatchedFile = new RemoteWatchedFile(path);
                remoteWatchedFiles.put(path, remoteWatchedFile);
            }
        }
        if (observer != null) {
            if (!remoteWatchedFile.observers.contains(observer)) {
                remoteWatchedFile.observers.add(observer);
            }

            if (remoteWatchedFile.hasLocalCopy) {
                try {
                    byte[] fileData = remoteWatchedFile.readLocal();
                    if (fileData != null) {
                        remoteWatchedFile.setUpToDate(true);
                        observer.onLoaded(remoteWatchedFile.path, fileData, false);
                    } else {
                        observer.onFailed("missing local file for: " + remoteWatchedFile.path);
                    }
                } catch (IOException e) {
                    remoteWatchedFile.notifyFailure(e);
                }
            }
        }
        return remoteWatchedFile;
    }

    /**
     * Looks for the user's entry for the service among the full services first, then among the
     * limited ones. A section is added only for a full service whose config has a default section.
     * The observer then gets that section, or null for a limited service or one without a default
     * section. The observer is not called when the service is not found, and the method always
     * returns null.
     */
    public final Section addServiceAccount(String service, UserInfo userInfo, String navFrom, Observer<FlipboardManager, Section, Object> observer) {
        UserService found = null;
        boolean limited = false;

        if (userInfo.services != null) {
            for (UserService us : userInfo.services) {
                if (us.service != null && us.service.equals(service)) {
                    found = us;
                    break;
                }
            }

            if (found == null) {
                for (UserService us : userInfo.limitedServices) {
                    if (us.service != null && us.service.equals(service)) {
                        found = us;
                        limited = true;
                        break;
                    }
                }
            }
        }

        currentUser.addAccount(new Account(found, limited));
        if (found != null) {
            Section section;
            if (limited) {
                section = null;
            } else if (getConfigService(found.service) != null && !getConfigService(found.service).hasDefaultSection) {
                section = null;
            } else {
                section = currentUser.addSection(new Section(found), navFrom);
            }
            observer.onEvent(this, section, null);
        }
        return null;
    }

    /**
     * Does nothing when there is no account for the service. Otherwise the account and service are
     * removed locally, the preferences of the service's settings class are cleared if that class
     * exists, the server logout starts without a callback, and every section of the service is
     * flagged as needing login before observers get SECTIONS_CHANGED.
     */
    public final void logoutService(String service) {
        long startTime = System.currentTimeMillis();
        Account serviceAccount = currentUser.getAccount(service);
        if (serviceAccount != null) {
            currentUser.removeAccounts(Collections.singletonList(serviceAccount));
            currentUser.removeService(service);
            // Capitalizes the first letter to build the settings class name; for example,
            // "twitter" gives flipboard.settings.Twitter.
            String serviceClassName = Format.format("flipboard.settings.%s%s", service.substring(0, 1).toUpperCase(), service.substring(1));
            try {
                AndroidUtil.applyEdits(Settings.getPrefsFor(Class.forName(serviceClassName)).edit().clear());
            } catch (ClassNotFoundException e) {
                // no settings class for this service
            }

            Flap flap = getFlap();
            User user = currentUser;
            Flap$LogoutRequest request = new Flap$LogoutRequest(flap, user);
            request.service = service;
            request.callback = null;
            request.start();
            UsageEvent.logDuration("logout", System.currentTimeMillis() - startTime, service, null, null);

            AndroidUtil.updateSyncAccount(flipboardManager.currentUser.uid, flipboardManager.deviceTuuid, service, true);

            for (Section section : flipboardManager.currentUser.sections) {
                if (section.meta.service.equals(service)) {
                    section.setNeedsLogin(true);
                }
            }
            flipboardManager.currentUser.notifyObservers(User$Message.SECTIONS_CHANGED, null);
        }
    }

    /**
     * The order is: update the sync account, finish the activity, tell other screens to quit,
     * reset to the anonymous user and set the first-launch flags, then start FirstRunActivity in a
     * new task. With a null activity, the manager's context serves as the intent's context.
     */
    public final void logoutAndRestart(FlipboardActivity activity) {
        AndroidUtil.updateSyncAccount(flipboardManager.currentUser.uid, flipboardManager.deviceTuuid, "flipboard", true);
        if (activity != null) {
            activity.finish();
        }
        sendQuitBroadcast();
        resetUser();
        setFirstLaunch();

        Intent intent = new Intent(activity == null ? this.context : activity, FirstRunActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    public final void sendQuitBroadcast() {
        // Sent through the manager's context to any receiver of the flipboard.app.QUIT action.
        Intent intent = new Intent();
        intent.setAction("flipboard.app.QUIT");
        this.context.sendBroadcast(intent);
    }

    /**
     * Loads the stored anonymous user "0", removes every one of its accounts and empties its
     * account map, then makes that user current.
     */
    public final void resetUser() {
        User user = new User("0");
        user.load();
        user.removeAccounts(new ArrayList<>(user.accounts.values()));
        user.accounts.clear();
        setCurrentUser(user);
    }

    /**
     * Setting the same object again re-registers push and resends RESET_SECTIONS. Replacing a user
     * clears the content guide language and locale, and only then does updateRateAccount copy them
     * into the old user's flipboard account. A different uid also releases the old user: a
     * signed-in one gets a last background sync, an anonymous one a $22 task 500 ms later. Push
     * registration then moves to the new user. In every case the ids are saved afterwards.
     */
    public final void setCurrentUser(User newUser) {
        if (currentUser == newUser) {
            pushServiceManager.registerUser(newUser);
            notifySectionsReset();
        } else {
            boolean sameUser;
            if (currentUser != null) {
                final User oldUser = currentUser;
                sameUser = oldUser.uid.equals(newUser.uid);
                contentGuideLanguage = null;
                contentGuideLocale = null;
                updateRateAccount();
                if (!sameUser) {
                    releaseUser(oldUser);

                    // one last sync for pending edits, then remove it
                    if (!oldUser.isAnonymous()) {
                        oldUser.manager.runInBackground("User:oneLastSyncThenDelete", new User$12(oldUser));
                    } else {
                        postToHandlerDelayed(500, new FlipboardManager$22(this, oldUser));
                    }

                    pushServiceManager.unregisterUser(oldUser);
                }
            } else {
                sameUser = true;
            }
            currentUser = newUser;
            if (!sameUser) {
                pushServiceManager.registerUser(currentUser);
            }
            notifySectionsReset();
            newUser.addObserver(new FlipboardManager$23(this));
        }

        final SharedPreferences pref = getUidPreferences();
        // The tuuid is kept when one exists and either the new user is signed in or the stored uid
        // was already "0"; otherwise a new random one is made. So signing out from uid "123" to
        // "0" gives a new tuuid, while starting up as an anonymous user keeps the old one.
        boolean hasStoredTuuid = (deviceTuuid != null && (!"0".equals(currentUser.uid) || "0".equals(pref.getString("uid", null))));
        if (hasStoredTuuid == false) {
            deviceTuuid = UUID.randomUUID().toString();
        }
        AndroidUtil.applyEdits(pref.edit().putString("uid", currentUser.uid).putString("udid", deviceUdid).putString("tuuid", deviceTuuid));

        AndroidUtil.syncAccount(currentUser.uid, deviceTuuid, null);

        // Marks the one-time account sync in the constructor as done.
        AndroidUtil.applyEdits(pref.edit().putBoolean("sync_sstream_account", true));
    }

    private void notifySectionsReset() {
        observableProxy.notifyObservers(FlipboardManager$SectionsAndAccountMessage.RESET_SECTIONS, currentUser.sections);
    }

    final void notifySectionsNeedUpdating(boolean friends) {
        this.observableProxy.notifyObservers(FlipboardManager$SectionsAndAccountMessage.SOME_SECTIONS_NEED_UPDATING, friends);
    }

    final void deleteUserTables(User user) {
        // Anonymous users have no rows to delete. Each table is cleared in its own transaction.
        if (!user.uid.equals("0")) {
            String[] tableNames = {"sections", "accounts", "userstate", "magazines"};
            for (int i = 0; i < 4; i++) {
                // Main-thread access is not allowed here; accessDatabaseTable reports a breach
                // only with a warning.
                accessDatabaseTable(tableNames[i], false, new FlipboardManager$24(this, user));
            }
        }
    }

    /**
     * Without a client id, apiClients.json is fetched first and $25 carries on from there;
     * otherwise the token is requested right away with the stored id.
     */
    public final void requestApiToken(Flap$JSONResultObserver observer) {
        if (this.apiClientId == null) {
            Log.log(Log$Level.DEBUG, "apiClientId is empty. Request api client id", new Object[0]);
            requestApiClientId(new FlipboardManager$25(this, observer));
        } else {
            Log.log(Log$Level.DEBUG, "Request API token from flap", new Object[0]);
            new Flap$APITokenRequest(this, currentUser).fetch(apiClientId, new FlipboardManager$26(this, observer));
        }
    }

    final void updateRateAccount() {
        // Copies the manager's content guide language and locale into the flipboard account, saves
        // it and updates the sync account. Nothing happens without a current user or a flipboard
        // account. setCurrentUser calls this right after clearing both values, so null is stored
        // in that case.
        if (currentUser != null) {
            Account account = currentUser.getAccount("flipboard");
            if (account != null) {
                account.service.language = contentGuideLanguage;
                account.service.locale = contentGuideLocale;
                account.save();
                AndroidUtil.updateSyncAccount(flipboardManager.currentUser.uid, flipboardManager.deviceTuuid, "flipboard", false);
            }
        }
    }

    public final void shortenSection(String service, String url, String sectionName, String sectionImageUrl, String sectionSourceURL, boolean isAdvertiseable, Flap$JSONResultObserver observer) {
        User user = currentUser;
        new Flap$ShortenSectionRequest(this, user).shorten(service, url, sectionName, sectionImageUrl, sectionSourceURL, isAdvertiseable, observer);
    }

    public final void reserveUrl(Flap$JSONResultObserver observer) {
        User user = currentUser;
        new Flap$ReserveUrlRequest(this, user).reserve(observer);
    }

    // **************** Configuration and Globals **************** //

    public final synchronized Flap getFlap() {
        // Returns the manager itself, since it is a Flap; the method is synchronized on the
        // manager, like the other synchronized methods.
        return this;
    }

    public final ConfigSetting getConfigSetting() {
        // Until configLoaded is set, each call returns a new default ConfigSetting, so callers
        // never get null, but changes they make to it are not kept.
        if (!configLoaded) {
            return new ConfigSetting();
        } else {
            return configSetting;
        }
    }

    /**
     * Resumes the network if needed and waits until config.json has been loaded.
     */
    public final ConfigSetting loadConfigSetting() {
        // Skipped while the data use dialog is pending, which leaves the network untouched.
        // Otherwise the calling thread blocks in waitForLoad until config.json has loaded. The
        // network is paused again only if it was paused before and no activity is resumed. An
        // interrupt is logged, and whatever setting is current is returned.
        if (!shouldShowDataUseDialog) {
            boolean wasPaused = NetworkManager.instance.isPaused();
            NetworkManager.instance.resume();
            RemoteWatchedFile configFile = watchRemoteFile("config.json", null);
            configFile.setUpToDate(false);
            configFile.refresh(true);
            try {
                configFile.waitForLoad();
            } catch (InterruptedException e) {
                Log.main.error(e);
            }
            if (wasPaused && instance.activityResumeCount == 0) {
                NetworkManager.instance.pause();
            }
        }
        return instance.getConfigSetting();
    }

    public final boolean hasConfig() {
        return configSetting != null;
    }

    public final void applyDefaultPushSettings(User user) {
        // fields come from the configSetting field, while the defaults come from getConfigSetting
        // through a local variable that shadows the field. Each listed field missing from the
        // user's push settings is added with its default, which is true when unspecified. The
        // settings are written back only if something was added.
        if (configSetting != null && user != null) {
            List<String> fields = configSetting.PushNotificationSettings;
            ConfigSetting configSetting = instance.getConfigSetting();
            FLObject defaultPushSettings = configSetting.PushNotificationSettingsDefaults;
            if (defaultPushSettings == null) {
                defaultPushSettings = new FLObject();
            }

            int size = fields != null ? fields.size() : 0;
            ArrayList<Pair<String, Boolean>> defaultSetting = new ArrayList<Pair<String, Boolean>>(size);
            if (fields != null) {
                for (String field : fields) {
                    defaultSetting.add(new Pair<String, Boolean>(field, defaultPushSettings.getBoolean(field, true)));
                }
            }

            FLObject settings = user.getPushSettings();
            if (settings == null) {
                settings = new FLObject();
            }

            // if every stored setting is false, new fields default to false as well
            boolean allFalse = false;
            // allFalse ends up true only when the map is non-empty and every value is false,
            // because the loop stops at the first other value. With {a: false, b: false}, a new
            // field c is stored as false; with {a: false, b: true}, c gets its default.
            for (Map.Entry item : settings.entrySet()) {
                allFalse = item.getValue().equals(false);
                if (allFalse == false) {
                    break;
                }
            }
            boolean modified = false;
            for (final Pair<String, Boolean> defaultSettingRow : defaultSetting) {
                String fieldName = defaultSettingRow.first;
                if (!settings.has(fieldName)) {
                    Boolean defaultVal = allFalse ? false : defaultSettingRow.second;
                    settings.put(fieldName, defaultVal);
                    modified = true;
                }
            }
            if (modified) {
                user.setPushSettings(settings);
            }
        }
    }

    /**
     * Removes services that are not available in the China mobile build.
     */
    public static List<ConfigService> filterServicesForChina(List<ConfigService> services) {
        // Outside the China mobile build, the same list object is returned. Inside it, a new list
        // leaves out googlereader, linkedin and instagram.
        if (isChinaRelease && isChinaMobileStore) {
            List<ConfigService> filteredServices = new ArrayList<ConfigService>();
            for (ConfigService service : services) {
                if (service.id.equals("googlereader") || service.id.equals("linkedin") || service.id.equals("instagram")) {
                    continue;
                }
                filteredServices.add(service);
            }
            services = filteredServices;
        }
        return services;
    }

    public final boolean hasService(String service) {
        boolean result = false;
        if (service != null) {
            // A null service gives false; otherwise the id is looked up among the configured
            // services.
            result = serviceMap.containsKey(String.valueOf(service));
        }
        return result;
    }

    public final ConfigService getConfigService(String service) {
        // Never returns null. A null service is logged and treated as "twitter", and an unknown
        // service yields a new ConfigService that holds only the id and is not stored in
        // serviceMap.
        if (service == null) {
            serviceLog.info("null service provided for getConfigService", new Object[0]);
            service = String.valueOf("twitter");
        }

        ConfigService configService = serviceMap.get(service);

        if (configService == null) {
            configService = new ConfigService();
            configService.id = service;
        }
        return configService;
    }

    public final List<ConfigService> getLoggedInServices() {
        // A service counts when the current user has an account under its id; the order follows
        // serviceMap's iteration.
        List<ConfigService> users = new ArrayList<ConfigService>();
        if (currentUser != null && serviceMap != null) {
            for (final ConfigService service : serviceMap.values()) {
                if (currentUser.getAccount(service.id) != null) {
                    users.add(service);
                }
            }
        } else {
            serviceLog.info("User == null || serviceMap == null while trying to get logged in services", new Object[0]);
        }
        return users;
    }

    public final List<Account> getLoggedInAccounts() {
        // Keeps only accounts whose service is shown in the account list, then reverses the list.
        List<Account> users = new ArrayList<Account>();
        for (final ConfigService service : getLoggedInServices()) {
            Account account = currentUser.getAccount(service.id);
            if (account != null && service.displayInAccounts) {
                users.add(account);
            }
        }
        Collections.reverse(users);
        return users;
    }

    /**
     * Returns the remote config value for the key, or the key itself if no remote config is loaded.
     */
    public final String getRemoteConfigValue(String key) {
        if (key == null) {
            return null;
        }

        // With a remote config loaded, the result is that object's value for the key, which may be
        // null when the key is absent; showUpdateDialog then shows nothing.
        FLObject o = remoteConfigObject;
        String value = key;
        if (o != null) {
            value = o.getString(key);
        }

        return value;
    }

    public final void requestApiClientId(Flap$JSONResultObserver observer) {
        // Briefing builds ask for the briefing client and other builds for fdl. alwaysFetch is set
        // only after watchRemoteFile returns, so a local copy delivered synchronously arrives
        // before it is set.
        String systemTitle = AndroidUtil.isBriefing() ? "briefing" : "fdl";
        watchRemoteFile("apiClients.json", new FlipboardManager$32(this, systemTitle, observer)).alwaysFetch = true;
    }

    public final FLAudioManager getAudioManager() {
        // Created on first use, and only when audio is supported; otherwise this returns null,
        // which callers must check.
        if (audioSupported && audioManager == null) {
            audioManager = new FLAudioManager(FlipboardApplication.instance);
        }
        return audioManager;
    }

    public final ConfigFirstLaunch loadFirstLaunchSections() throws IOException {
        // Reads firstLaunchSections.json from the build's asset directory, the China one for the
        // China release, and falls back to the copy at the asset root. If that also fails, the
        // IOException reaches the caller.
        String configPath = isChinaRelease ? context.getString(R.string.first_launch_asset_dir_china) : context.getString(R.string.first_launch_asset_dir);
        ConfigFirstLaunch firstLaunch;
        try {
            String path = configPath + "firstLaunchSections.json";
            firstLaunch = JsonSerializationWrapper.fromJson(context.getAssets().open(path), ConfigFirstLaunch.class);
        } catch (IOException e) {
            firstLaunch = JsonSerializationWrapper.fromJson(context.getAssets().open("firstLaunchSections.json"), ConfigFirstLaunch.class);
        }
        return firstLaunch;
    }

    public final FirstLaunchTopicInfo loadFirstLaunchTopicInfo() {
        FirstLaunchTopicInfo firstLaunchTopicInfo;
        // Returns null, after a warning, when the asset cannot be read or parsed.
        try {
            firstLaunchTopicInfo = JsonSerializationWrapper.fromJson(context.getAssets().open("first-launch-topic-info.json"),
                    FirstLaunchTopicInfo.class);
        } catch (IOException e) {
            serviceLog.warning("Error parsing %s file", "first-launch-topic-info.json");
            firstLaunchTopicInfo = null;
        }
        return firstLaunchTopicInfo;
    }

    // **************** Database ****************

    /**
     * Runs the handler on the given table of the users database inside a transaction.
     */
    public final void accessDatabase(String tableName, DatabaseHandler d) {
        accessDatabaseTable(tableName, false /* don't allow UI database access */, d);
    }

    public final void accessDatabaseTable(String tableName, boolean allowMainThreadAccess, DatabaseHandler d) {
        // The handler's db and table are filled in before execute runs. The transaction is marked
        // successful only when execute returns normally; any exception makes endTransaction roll
        // it back, and finish still runs before the exception propagates. Main-thread use without
        // permission only logs a warning.
        if (!allowMainThreadAccess && instance.isOnMainThread()) {
            final String msg = "Database table " + tableName + " is being accessed on the main thread when it shouldn't be";
            serviceLog.warning(msg);
        }

        final SQLiteDatabase db = getDatabase();
        d.db = db;
        d.table = tableName;
        db.beginTransaction();
        try {
            d.execute();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            d.finish();
        }
    }

    private synchronized SQLiteDatabase getDatabase() {
        // Opens users-v6.db on first use through the $33 helper and keeps it open. The method is
        // synchronized, so concurrent first callers share one database.
        if (database != null) {
            return database;
        }

        database = new FlipboardManager$33(this, this.context, "users-v6.db").getWritableDatabase();
        return database;
    }

    // **************** Load/Resume **************** //

    /**
     * Called by an activity to indicate that it is in the foreground. Multiple activities may be active at once during a transition.
     */
    public final synchronized void onActivityResumed(FlipboardActivity activity) {
        currentActivity = activity;
        // A resume cancels any pending background task, so a quick switch between activities does
        // not pause the network.
        cancelBackgroundTask();
        if (!inForeground) {
            markInForeground();
        }

        // Launch work runs only on the first resume after all activities were paused. The $36 task
        // runs only while hasLaunchedFromBackground is false. Then the time is noted, the user
        // state is refreshed, magazines are fetched when MagazineFetchInterval has passed, and
        // social follows may be backfilled.
        if (firstResume) {
            firstResume = false;
            String enterNavFrom = activity.getNavFrom();
            if (!hasLaunchedFromBackground) {
                runInBackground("appResumedFromBackground", new FlipboardManager$36(this, enterNavFrom));
            }
            resumeElapsedTime = SystemClock.elapsedRealtime();

            HappyUser.trackLaunch();

            currentUser.refreshState();

            long currentElapsedTime = SystemClock.elapsedRealtime();
            // The interval is given in seconds in the config; for example, 3600 gives 3,600,000
            // ms.
            long interval = getConfigSetting().MagazineFetchInterval * 1000L;
            if (currentElapsedTime - lastMagazineFetchTime > interval) {
                currentUser.fetchMagazines();
                lastMagazineFetchTime = currentElapsedTime;
            }

            if (settingsPreferences.getBoolean("sync_social_follow_on_launch", false)) {
                currentUser.applyStateChange(null);
            }

            boolean needToCheckMetaDataForSections = settingsPreferences.getBoolean("need_to_fetch_meta_data_for_sections", true);
            // Backfill needs the config to allow it, the metadata check to be done and
            // sync_social_follow_on_launch to be set; only social sections with an author id take
            // part.
            if (configSetting.allowBackFillForSocialFollow && !needToCheckMetaDataForSections
                    && settingsPreferences.getBoolean("sync_social_follow_on_launch", false)) {
                LinkedList<String> socialRemoteids = new LinkedList<String>();
                for (Section section : currentUser.sections) {
                    String authorID = section.meta.authorId;
                    if (authorID != null && section.isSocial()) {
                        socialRemoteids.add(authorID);
                    }
                }
                if (!socialRemoteids.isEmpty()) {
                    backfillSocialFollows(currentUser, socialRemoteids, "flipboard", new FlipboardManager$37(this));
                }
            }
        }
        // Counted on every resume, first or not, to match the decrement in onActivityPaused.
        activityResumeCount++;
    }

    private void cancelBackgroundTask() {
        if (backgroundTask != null) {
            backgroundTask.cancel();
            backgroundTask = null;
        }
    }

    /**
     * This updates our lifecycle state so that when activities stop we can know that we're now in the "background" and
     * configure the app accordingly.
     */
    public final synchronized void onActivityPaused(final FlipboardActivity fab) {
        // Two activities can overlap during a transition, so the count can pass through 1 without
        // reaching 0; only zero counts as leaving the app.
        activityResumeCount--;

        // currentActivity is cleared only when the paused activity is the current one, so a newer
        // activity that has already resumed stays current.
        if (fab == currentActivity) {
            currentActivity = null;
        }

        backgroundHandler.post(new FlipboardManager$34(this));

        cancelBackgroundTask();

        // The exit work runs once per foreground stretch. firstResume being false shows that the
        // stretch's launch work ran, and setting it back to true arms the next resume.
        if (activityResumeCount == 0 && !firstResume) {
            // last activity was paused
            firstResume = true;
            // Pending usage is uploaded only over a connected network that is not paused.
            if (NetworkManager.instance.isConnected() && !NetworkManager.instance.isPaused()) {
                UsageManager.instance.upload(false);
            }

            // Audio is paused only when its player is preparing or playing.
            if (this.audioManager != null) {
                final FLAudioManager localAudioManager = this.audioManager;
                if (localAudioManager.isPlaying()) {
                    final MediaPlayerService mediaPlayerService = localAudioManager.mediaPlayerService;
                    if (mediaPlayerService.player != null && (mediaPlayerService.player.isPreparing() || mediaPlayerService.player.isPlaying())) {
                        mediaPlayerService.pause(true);
                    }
                }
            }

            UsageEventV2 eventLog = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.app);

            // Measured from the first resume: resumed at 1,000,000 and paused at 1,600,000 gives
            // 600,000 ms. The 43,200,000 below is 12 hours.
            final long endElapsedTime = SystemClock.elapsedRealtime() - resumeElapsedTime;
            // only report times between 0 and 12 hours
            if (endElapsedTime < 43200000L && endElapsedTime >= 0L) {
                eventLog.setProperty(UsageEventV2$CommonEventData.time_spent, Long.valueOf(endElapsedTime));
            } else {
                Log.main.info("time_spent on exit event is too high/low to be accurate", new Object[0]);
                UsageEvent.logUnwanted("unwanted.invalid_time_spent_on_app_exit");
            }
            eventLog.setProperty(UsageEventV2$CommonEventData.nav_from, fab.getNavFrom());
            // With no live activities left, the app was left for good and the type is exit;
            // otherwise it only went to the background.
            final boolean isForceStop = FlipboardActivity.getActivityCount() == 0;
            eventLog.setProperty(UsageEventV2$CommonEventData.type, isForceStop ? "exit" : "background");

            eventLog.enqueue();
        }

        if (activityResumeCount == 0 && inForeground) {
            // last activity was paused
            backgroundTask = new FlipboardManager$35(this);
            // Waits the config delay, given in seconds, with the Wi-Fi value used on Wi-Fi; for
            // example, 60 gives 60,000 ms. The inForeground check keeps a task from being
            // scheduled while the app is already in the background.
            sharedTimer.schedule(backgroundTask, NetworkManager.instance.isWifi() ? getConfigSetting().PauseNetworkAfterBackgroundedDelayWifi * 1000L : getConfigSetting().PauseNetworkAfterBackgroundedDelay * 1000L);
        }
    }

    private synchronized void markInForeground() {
        if (!inForeground) {
            inForeground = true;
            // Recomputed on every return to the foreground.
            offline = !AndroidUtil.isNetworkAvailable(FlipboardApplication.instance);
            // The network paused in the background goes on again, online or not: offline it is
            // unusable until connected anyway, and no later step would resume it.
            if (!shouldShowDataUseDialog) {
                NetworkManager.instance.resume();
            }
        }
    }

    final synchronized void markInBackground() {
        // Acts only while a background task is still set. A resume in the meantime clears it
        // through cancelBackgroundTask, so a task that runs late leaves the app in the foreground.
        // Clearing inForeground lets the next markInForeground resume the network.
        if (inForeground && backgroundTask != null) {
            inForeground = false;
            this.backgroundTask = null;
            NetworkManager.instance.pause();
            if (audioManager != null) {
                audioManager.release();
            }
        }
    }

    public final void startActivityFromCurrent(Class<?> activityClass, Bundle b) {
        if (currentActivity != null) {
            // Does nothing when there is no current activity.
            currentActivity.startActivity(new Intent(currentActivity, activityClass).putExtras(b));
        }
    }

    /**
     * Returns the section shown by the current activity, if any.
     */
    public final Section getCurrentSection() {
        FlipboardActivity currentActivity = this.currentActivity;
        return currentActivity != null ? currentActivity.getCurrentSection() : null;
    }

    public final String appendDeviceParams(String s) {
        if (s == null) return s;
        User user = currentUser;
        StringBuilder extraParams = new StringBuilder(128);
        extraParams.append(s);
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String devicelocale = locale.toString();
        language = Flap.getLanguageCode(language, devicelocale);

        extraParams.append(Format.format("?udid=%s&tuuid=%s&ver=%s&device=%s&lang=%s&locale=%s&screensize=%.1f",
                        flipboardManager.deviceUdid, flipboardManager.deviceTuuid, getAppVersion(),
                        HttpUtil.urlEncode(getDeviceName()),
                        language, devicelocale,
                        Float.valueOf(FlipboardApplication.instance.getScreenSizeInches())
        ));

        if (!user.isAnonymous()) {
            extraParams.append("&userid=");
            extraParams.append(user.uid);
        }

        if (isChinaRelease) {
            extraParams.append("&variant=china");
        }
        return extraParams.toString();
    }

    final SharedPreferences getUidPreferences() {
        // Holds uid, udid and tuuid; setCurrentUser writes it, and the constructor reads it at
        // start.
        return context.getSharedPreferences("uid-prefs", Context.MODE_PRIVATE);
    }

    public static void stopSpeaking() {
    }

    /**
     * Marks unread items of the section as read and sends a read update.
     *
     * @param s
     *            The section targeted for the update request.
     */
    public static void markItemsRead(Section s, List<FeedItem> fis) {
        // Unread items are queued one by one, then a final call with a null item sends them all in
        // one request. Nothing is sent when every item was already read.
        boolean needToRead = false;
        for (final FeedItem feedItem : fis) {
            if (!feedItem.isRead) {
                instance.markItemRead(s, feedItem);
                needToRead = true;
            }
        }
        if (needToRead) {
            instance.markItemRead(s, null);
        }
    }

    /**
     * Queues an item as read; with a null item, sends the queued items to the server.
     */
    public final void markItemRead(Section s, FeedItem item) {
        if (item != null) {
            // An item is queued only if it may be marked read and is still unread; the section is
            // flagged for saving because the item's state changed.
            if (item.canMarkRead && !item.isRead) {
                s.setNeedsSave(true);
                item.isRead = true;
                pendingReadItems.put(item.id, item);
            }
        } else if (s != null && !pendingReadItems.isEmpty() && NetworkManager.instance.isConnected()
                && !NetworkManager.instance.isDataRestricted()) {
            // A flush needs a section, queued items, a connected network and no data restriction;
            // otherwise the items stay queued for a later flush. While another request holds the
            // flag, this call returns at once.
            boolean canSendReadRequest = markReadPending.compareAndSet(false, true);
            if (!canSendReadRequest) {
                return;
            }
            // A snapshot of the queue, so items added while the request runs are not part of this
            // batch. from is the section id and to is the section's service.
            Collection<FeedItem> items = new ArrayList<FeedItem>(pendingReadItems.values());
            Flap flap = flipboardManager.getFlap();
            User user = currentUser;
            String from = s.getSectionId();
            String to = s.meta.service;

            FlipboardManager$38 resultObserver = new FlipboardManager$38(this, items, s);

            if (items.size() > 0) {
                new Flap$ReadRequest(flap, user).markRead(from, to, items, resultObserver);
            }
        }
    }

    public final void showUpdateOrRateMePrompt(Activity activity) {
        // The update prompt comes first: at most MaxUpdateAlerts times, where 0 means no limit, at
        // most once a day through rate_time, and only after more than MinLaunchesToDisplayUpdate
        // launches. It shows when the config names a newer version or the app is below the
        // minimum. Showing it skips the rate-me check.
        int launchCount = FlipboardApplication.getLaunchCount();
        ConfigSetting setting = getConfigSetting();
        long currentTimeMillis = System.currentTimeMillis();
        long rateTime = settingsPreferences.getLong("rate_time", 0L);
        int updateAlertCount = settingsPreferences.getInt("update_alert_count", 0);
        boolean maxAlertsReached = setting.MaxUpdateAlerts > 0 && updateAlertCount >= setting.MaxUpdateAlerts;
        long currentVersion = parseVersion(getAppVersion());
        // rate_time is shared with the rate-me prompt, so either prompt holds the other back.
        if (!maxAlertsReached && rateTime < currentTimeMillis - 86400000L && launchCount > setting.MinLaunchesToDisplayUpdate) {
            String latestVersion = getConfigSetting().AppLatestVersion;
            if ((latestVersion != null && parseVersion(latestVersion) > currentVersion) || isBelowMinimumVersion(currentVersion)) {
                SharedPreferences.Editor editor = settingsPreferences.edit().putLong("rate_time", currentTimeMillis);
                updateAlertCount++;
                AndroidUtil.applyEdits(editor.putInt("update_alert_count", updateAlertCount));
                showUpdateDialog(activity);
                return;
            }
        }
        boolean happyUser = HappyUser.isHappy();
        boolean showRateMe = setting != null && setting.AppDownloadURL != null;
        if (showRateMe) {
            String rateState = settingsPreferences.getString("rate_state", null);
            int rateLaunch = settingsPreferences.getInt("rate_launch", 0);
            // Rate-me is skipped once the user has answered yes or no. The first time, when
            // rate_time is 0, it only records the launch count and time. After a "later" answer it
            // waits MinTimeToDisplayRateMeAfterRateLater seconds; every case waits
            // MinTimeToDisplayRateMe seconds and MinLaunchesToDisplayRateMe launches since
            // rate_launch, and a happy user may be required.
            boolean answered = rateState != null && (rateState.equals("no") || rateState.equals("yes"));
            if (answered) {
                showRateMe = false;
            } else if (rateTime == 0L) {
                showRateMe = false;
                SharedPreferences.Editor editor = settingsPreferences.edit();
                AndroidUtil.applyEdits(editor.putInt("rate_launch", FlipboardApplication.getLaunchCount())
                        .putLong("rate_time", currentTimeMillis));
            } else if (rateState != null && rateState.equals("later")
                    && currentTimeMillis < rateTime + setting.MinTimeToDisplayRateMeAfterRateLater * 1000.0F) {
                // With rateTime at 1,000,000 ms and a 86,400 s wait, the prompt is held until
                // 87,400,000 ms.
                showRateMe = false;
            } else if (currentTimeMillis < rateTime + setting.MinTimeToDisplayRateMe * 1000.0F) {
                showRateMe = false;
            } else if (launchCount < setting.MinLaunchesToDisplayRateMe + rateLaunch) {
                showRateMe = false;
            } else if (setting.DisplayRateMeOnlyIfHappyUser && !happyUser) {
                showRateMe = false;
            }
            // Logs when a happy user is not asked, unless that user has already answered.
            if (!showRateMe && !answered && happyUser) {
                UsageEvent.logMessage("happy user without rate me prompt");
            }
        }
        if (showRateMe) {
            showRateMeDialog(activity);
        }
    }

    public final void showRateMeDialog(Activity activity) {
        // The launch count and time are recorded first, so the waits above restart from this
        // showing whatever the answer is; $39 handles the buttons. activity must be a
        // FlipboardActivity for the cast below.
        SharedPreferences.Editor editor = settingsPreferences.edit();
        AndroidUtil.applyEdits(editor.putInt("rate_launch", FlipboardApplication.getLaunchCount())
                .putLong("rate_time", System.currentTimeMillis()));
        UsageEvent event = new UsageEvent("user-notification");
        event.set("reason", "rate");
        event.submit();
        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
        fragment.setTitle(R.string.rate_me_title);
        fragment.setMessage(R.string.rate_me_message);
        fragment.setPositiveButton(R.string.rate_me_rate);
        fragment.setNeutralButton(R.string.rate_me_later);
        fragment.setNegativeButton(R.string.rate_me_no);
        fragment.listener = new FlipboardManager$39(this, activity);
        fragment.show(((FlipboardActivity) activity).fragmentManager, "rate_me");
    }

    public final void showUpdateDialog(Activity activity) {
        // Below the minimum version, the dialog has only the update button and the required texts;
        // otherwise a cancel button is offered too. Nothing is shown when either text is null, but
        // the usage event is still sent.
        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
        long currentVersion = parseVersion(getAppVersion());
        fragment.listener = new FlipboardManager$40(this, activity);
        fragment.setPositiveButton(R.string.update_button);
        String title;
        String message;
        if (isBelowMinimumVersion(currentVersion)) {
            title = getRemoteConfigValue(UPDATE_REQUIRED_ALERT_TITLE_KEY);
            message = getRemoteConfigValue(UPDATE_REQUIRED_ALERT_MESSAGE_KEY);
            UsageEvent event = new UsageEvent("user-notification");
            event.set("reason", "update forced");
            event.submit();
        } else {
            title = getRemoteConfigValue(UPDATE_ALERT_TITLE_KEY);
            message = getRemoteConfigValue(UPDATE_ALERT_MESSAGE_KEY);
            fragment.setNegativeButton(R.string.cancel_button);
            UsageEvent event = new UsageEvent("user-notification");
            event.set("reason", "update available");
            event.submit();
        }
        if (title != null && message != null) {
            fragment.title = title;
            fragment.message = message;
            fragment.show(((FlipboardActivity) activity).fragmentManager, "upgrade");
        }
    }

    private boolean isBelowMinimumVersion(long version) {
        // Returns false when the config gives no minimum version.
        String minimumVersion = getConfigSetting().AppMinimumVersion;
        return minimumVersion != null && parseVersion(minimumVersion) > version;
    }

    // Encodes up to four dotted version parts as one number, 1000 per part.
    private static long parseVersion(String version) {
        // Everything from the first character that is neither a digit nor a dot is dropped; for
        // example, "3.2.10-beta" becomes "3.2.10".
        String numericVersion = version.replaceFirst("[^0-9.].*$", "");
        StringTokenizer tokenizer = new StringTokenizer(numericVersion, ".");
        long result = 0L;
        // Parts get the weights 1000^3, 1000^2, 1000 and 1 from the left: 3.2.10 gives
        // 3,000,000,000 + 2,000,000 + 10,000 = 3,002,010,000. A fifth part is ignored, and the
        // ordering holds only while each part stays below 1000.
        for (int i = 3; tokenizer.hasMoreTokens() && i >= 0; i--) {
            result += (long) Integer.parseInt(tokenizer.nextToken()) * (long) Math.pow(1000.0, i);
        }
        return result;
    }

    public final ContentDrawerHandler getContentDrawerHandler() {
        // Created lazily; the constructor calls this, so the handler exists from the start.
        if (contentDrawerHandler == null) {
            contentDrawerHandler = new ContentDrawerHandler(context);
        }
        return contentDrawerHandler;
    }

    public final void selectEdition(List<ConfigEdition> editions) {
        // If several editions are current, the last one wins; with none, selectedEdition keeps its
        // old value.
        for (ConfigEdition edition : editions) {
            if (edition.current) {
                selectedEdition = edition;
            }
        }
    }

    public final void setContentGuideLocale(String lang, String screens) {
        SharedPreferences.Editor edit = settingsPreferences.edit();
        // Choosing both system values removes the stored pair instead of storing the placeholders.
        // Either way a watched contentGuide.json is reloaded, and nothing is reloaded if that file
        // was never watched.
        if (lang.equals("language_system") && screens.equals("locale_system")) {
            edit.remove("content_guide_language").remove("content_guide_locale");
        } else {
            edit.putString("content_guide_language", lang).putString("content_guide_locale", screens);
        }
        AndroidUtil.applyEdits(edit);
        synchronized(remoteWatchedFiles) {
            if (remoteWatchedFiles.get("contentGuide.json") != null) {
                remoteWatchedFiles.get("contentGuide.json").reload();
            }
        }
    }

    /**
     * The typeface of a widget's fontStyle attribute ("normal", "bold", "medium",
     * "mediumCondensed", "light", "serif", "boldSerif", "italicSerif", "boldItalicSerif"). Faces
     * still loading in the background, and unknown styles, give the normal face.
     */
    public final Typeface getTypefaceForStyle(String style) {
        // The layouts name the serif faces "serif" and "italicSerif"; getTypeface knows them as
        // "normalSerif" and "normalItalicSerif".
        String key = "serif".equals(style) ? "normalSerif" : "italicSerif".equals(style) ? "normalItalicSerif" : String.valueOf(style);
        // A face that has not been set comes back null from getTypeface and is replaced by the
        // default here.
        Typeface typeface = getTypeface(key);
        return typeface != null ? typeface : defaultTypeface;
    }

    public static void logDebugState() {
    }

    public final boolean tryShowLimitedAccessAlert(FlipboardActivity activity, String service, boolean isTempAccount, FLDialogResponse responder) {
        // Only for services with limited access and the alert enabled: a missing or
        // unauthenticated account gets the login texts, and a partial or temporary one gets the
        // upgrade texts. The dialog shows only when both resource ids are positive and the
        // activity is active. The return value says whether it was shown, so false lets the caller
        // go on.
        checkUiThread("FlipboardManager:tryShowLimitedAccessAlertForService");
        ConfigService cs = instance.getConfigService(service);
        int titleId = 0;
        int messageId = 0;
        if (cs.hasLimitedAccess && cs.limitedAccessAlertEnabled) {
            Account account = currentUser.getAccount(service);
            if (account == null || !account.isAuthenticated()) {
                titleId = Account.getLoginTitle(service);
                messageId = Account.getLoginMessage(service);
            } else if (!account.hasFullAccess() || isTempAccount) {
                titleId = Account.getUpgradeTitle(service, isTempAccount);
                messageId = Account.getUpgradeMessage(service);
            }
        }
        if (titleId > 0 && messageId > 0 && activity.isActive) {
            FLAlertDialogFragment dialogFragment = FlipboardActivity.createAlertDialog(titleId, messageId);
            dialogFragment.listener = responder;
            dialogFragment.show(activity.fragmentManager, "limited_access");
            return true;
        }
        return false;
    }

    public static void checkUiThread(String msg) {
        // Off the UI thread this only logs and records an unwanted event; it does not stop the
        // caller. Colons become underscores in the event name, so "A:b" gives
        // unwanted.checkUIThread_A_b.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UsageEvent.logUnwanted("unwanted.checkUIThread_" + msg.replace(":", "_"));
            Log.main.warning("Only the UI thread is allowed to do that: %s", msg);
        }
    }

    public final String getInstalledVersion() {
        // Cached once a stored value is found. With none stored and an install from an unknown
        // source, the result is unknownBundle; otherwise it is null.
        if (installedVersion == null) {
            installedVersion = settingsPreferences.getString("installed_version", null);
        }
        if (installedVersion == null && SharedAndroidUtil.isUnknownSource(appContext)) {
            installedVersion = "unknownBundle";
        }
        return installedVersion;
    }

    public static boolean isAppInForeground() {
        return FlipboardApplication.instance.isInForeground();
    }

    public static void clearCaches() {
    }

    public final void updateWindowSize(int widthPx, int heightPx, Context context) {
        // Landscape sizes go to lastWidth and lastHeight, and portrait sizes to portraitWidth and
        // portraitHeight. Both insets are shared, though, and hold the values from the most recent
        // update in either orientation. Each inset is the screen dimension minus the window
        // dimension; for example, a screen width of 1080 and a window width of 1000 give 80.
        if (widthPx <= 0 || heightPx <= 0) {
            return;
        }

        // Sizes are updated only when both width and height changed, and non-positive sizes are
        // ignored above.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (lastWidth != widthPx && lastHeight != heightPx) {
                lastWidth = widthPx;
                lastHeight = heightPx;
                landscapeInset = AndroidUtil.getScreenWidth() - lastWidth;
                portraitInset = AndroidUtil.getScreenHeight() - lastHeight;
            }
        } else {
            if (portraitWidth != widthPx && portraitHeight != heightPx) {
                portraitWidth = widthPx;
                portraitHeight = heightPx;
                landscapeInset = AndroidUtil.getScreenWidth() - portraitWidth;
                portraitInset = AndroidUtil.getScreenHeight() - portraitHeight;
            }
        }
    }

    public final void hideWidgetLogoHint() {
        // Saved with apply directly rather than through applyEdits.
        settingsPreferences.edit().putBoolean("show_widget_logo_hint", false).apply();
    }

    public static boolean isMagazineDisabled() {
        // Only China release builds can disable magazines, through MagazineEnabled.
        return isChinaRelease && !instance.getConfigSetting().MagazineEnabled;
    }

    // **************** Users **************** //

    /** A user that is no longer current stops telling the manager (or anyone) about changes. */
    final void releaseUser(User user) {
        user.release();
    }

    /** The loaded config decides defaults of the user, such as the push notification settings. */
    final void refreshUserConfig(User user) {
        // A null user is ignored.
        if (user != null) {
            applyDefaultPushSettings(user);
        }
    }

    /** Stores what the user holds, and sends what waits for the server. */
    public final void syncUserData(User user) {
        user.saveSections();
        user.saveState();
        // Anonymous users are only saved locally; a signed-in user syncs only when pending changes
        // exist.
        if (!user.isAnonymous() && user.pendingChanges != null) {
            user.sync(null);
        }
    }

    /**
     * Signs out of every account: each service is signed out on the server, then the app starts
     * over with the anonymous user (logoutAndRestart). The activity, if any, is closed.
     */
    public final void logoutAll(FlipboardActivity activity) {
        User user = currentUser;
        // The flipboard service is moved to the end, or added if absent, so it is signed out after
        // every other service; accounts flipboard and twitter give the order twitter, flipboard.
        // The requests are started without waiting for replies before the restart.
        List<String> services = new ArrayList<String>(user.accounts.keySet());
        services.remove("flipboard");
        services.add("flipboard");
        for (String service : services) {
            Flap$LogoutRequest request = new Flap$LogoutRequest(this, user);
            request.service = service;
            request.start();
        }
        logoutAndRestart(activity);
    }

    /** The server ended the user's session: the user is signed out, on the main thread. */
    final void onSessionEnded(User user) {
        // Acts only for the current, signed-in user; an outdated user object or the anonymous user
        // is ignored.
        if (user == currentUser && !user.isAnonymous()) {
            postOnMainThread(new FlipboardManager$19(this));
        }
    }

    /** Tells the user that the server is down for maintenance. */
    final void showMaintenanceToast() {
        postOnMainThread(new FlipboardManager$20(this));
    }

    /**
     * Offers to sign in to a service again, once at a time (loginPending): confirming opens the
     * service's sign-in, whose result updates or resets the account ($21).
     */
    public final void showReloginDialog(FlipboardActivity activity, String service, String title, String message) {
        // Refused without an active activity or while another sign-in is pending. loginPending is
        // set before the dialog shows, so a second call returns at once. A null title or message
        // is replaced by the default from resources.
        if (activity == null || !activity.isActive || loginPending) {
            return;
        }
        loginPending = true;
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.title = title != null ? title : context.getString(flipboard.app.R.string.relogin_title);
        dialog.message = message != null ? message : context.getString(flipboard.app.R.string.relogin_message);
        dialog.setPositiveButton(flipboard.app.R.string.relogin_button);
        dialog.setNegativeButton(flipboard.app.R.string.cancel_button);
        dialog.listener = new FlipboardManager$21(this, service, activity);
        dialog.show(activity.fragmentManager, "relogin");
    }

    /** A sign-in is in progress, so the settings screens take no taps. */
    public final boolean isBusy() {
        return loginPending;
    }

    /** The scrolling list replaces the flipping pages. */
    public static boolean isFlippingDisabled() {
        return instance.settingsPreferences.getBoolean("enable_scrolling", false);
    }

    /** Forgets when each section was last seen, so the next view of each fetches new items. */
    public final void clearRefreshUpdates() {
        SharedPreferences.Editor edit = settingsPreferences.edit();
        // Every key with the last_viewed_ prefix is removed in one edit, then each section of the
        // current user is flagged for update.
        for (String key : settingsPreferences.getAll().keySet()) {
            if (key.startsWith("last_viewed_")) {
                edit.remove(key);
            }
        }
        AndroidUtil.applyEdits(edit);
        for (Section section : currentUser.sections) {
            section.setNeedsUpdate(true);
        }
    }

    /** Fetches the home feed again, e.g. after the debug settings changed what it shows. */
    public final void refreshDetail() {
        currentUser.homeSection.setNeedsUpdate(true);
        currentUser.homeSection.fetchNew(false);
    }

    private static boolean hasInternalBuildInstalled() {
        // Returns true at once when debug tracking is on; otherwise it scans the launcher
        // activities for a package name containing flipboard.internal. The constructor calls this
        // while isDebugTracking still has its initial false, so the scan always runs there.
        if (!instance.isDebugTracking) {
            final PackageManager packageManager = FlipboardApplication.instance.getPackageManager();
            Intent launch = new Intent(Intent.ACTION_MAIN, null);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            for (ResolveInfo listing : packageManager.queryIntentActivities(launch, PackageManager.GET_META_DATA)) {
                if (listing.activityInfo.applicationInfo.packageName.contains("flipboard.internal")) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
