/*
 * Runs the first-launch flow: it shows one of three layouts, lets the user pick sections, and then
 * either adds those sections to a signed-in user, builds a feed, or sends an anonymous user to
 * account creation. The three layouts are a tablet-style FirstRunView, a single cover page, or a
 * two-page vertical pager (cover, then category picker), chosen from device and user state. Usage
 * events are logged on enter (onResume) and on exit (onPause, the pager's page listener,
 * logExitFromCategories), and exitEventSent suppresses further ones after a successful exit.
 * Selection, config and build observer survive recreation through DataHolder. Destroying the
 * activity before first run ends schedules an alarm whose AlarmReceiver later posts a reminder or
 * survey notification, and onResume cancels it.
 */
package flipboard.activities;
import flipboard.objs.UsageEventV2$MethodEventData;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$AppEnterNavFrom;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import flipboard.abtest.testcase.ForcedAccountCreation;
import flipboard.abtest.testcase.ForcedAccountCreation$TestGroup;
import flipboard.abtest.testcase.SplashScreenTest;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.firstrun.FirstRunView;
import flipboard.gui.firstrun.FirstRunView$PageType;
import flipboard.gui.firstrun.ScrollingTagCloud;
import flipboard.gui.firstrun.SelectCategoriesGrid;
import flipboard.io.NetworkManager;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.ConfigSetting;
import flipboard.model.FirstRunSection;
import flipboard.notifications.BuildFlipboardNotification;
import flipboard.notifications.ExpireNotification;
import flipboard.notifications.FLNotification;
import flipboard.notifications.SurveyNotification;
import flipboard.objs.UsageEventV2;
import flipboard.service.DialogHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Log;
import flipboard.util.TOCBuilder;
import flipboard.util.TOCBuilder$TOCBuilderObserver;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimerTask;

public class FirstRunActivity extends FlipboardActivity {
    /**
     * Number of selected sections needed before the Done button is enabled in FirstRunView mode;
     * with 1, a single tile suffices. Both onCreate and onTileClicked compare against it.
     */
    private static int minSelectionCount = 1;

    /**
     * Set only in pager mode, when neither useFirstRunView nor coverOnly holds; it stays null
     * otherwise. The cover button and getCurrentPageType use it only on that path.
     */
    VerticalViewPager viewPager;
    /**
     * Created only when useFirstRunView is true; onTileClicked and onSaveInstanceState rely on it
     * being non-null in that mode.
     */
    private FirstRunView firstRunView;

    /**
     * In FirstRunView mode it starts with the config's preselected sections and is toggled by tile
     * clicks. In pager mode it starts empty and is replaced by the picker's set just before
     * doneSelecting.
     */
    Set<FirstRunSection> selectedSections;
    ConfigFirstLaunch firstLaunchConfig;
    /**
     * Set once a successful category-selector exit is logged. While true, onResume logs no enter
     * event and onPause no exit event. The build observer's cancel and failure callbacks clear it,
     * and so does a successful account creation for a user who already has sections.
     */
    boolean exitEventSent;

    /** Whether only the cover page is shown. */
    boolean coverOnly;

    /** Whether sign-in was started from this screen. */
    static boolean signInStarted;

    /**
     * Snapshot handed out by createDataHolder and read back in onCreate through
     * getRetainedDataHolder, so a recreated activity keeps the selection, the loaded config and
     * the build observer without reloading the config.
     */
    private class DataHolder {
        final Set<FirstRunSection> selectedSections;
        final ConfigFirstLaunch firstLaunchConfig;
        final TOCBuilder$TOCBuilderObserver tocObserver;

        /**
         * The selection set is stored by reference, so the old and new activity instances share
         * the same set object.
         */
        DataHolder(Set<FirstRunSection> selectedSections, ConfigFirstLaunch firstLaunchConfig, TOCBuilder$TOCBuilderObserver tocObserver) {
            this.selectedSections = selectedSections;
            this.firstLaunchConfig = firstLaunchConfig;
            this.tocObserver = tocObserver;
        }
    }

    /**
     * True on tablets, or for an anonymous user who has a previous session; it takes precedence
     * over coverOnly when onCreate picks the layout.
     */
    private boolean useFirstRunView;
    /**
     * Start time of the current debug tap sequence in onFirstLaunchClick; 0 means none has
     * started, so the first tap always opens a new sequence.
     */
    private long lastTapTime = 0;

    /**
     * Taps counted in the current debug sequence; the fourth tap inside the window acts and resets
     * it to 0.
     */
    private int tapCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If first run is no longer needed, finish; the isFinishing check below then stops all
        // further setup.
        if (!LaunchActivity.needsFirstRun()) {
            finish();
        }

        if (isFinishing()) {
            return;
        }

        // Layout choice: a tablet, or an anonymous returning user, gets the FirstRunView.
        // coverOnly applies to a signed-in returning user when the cover is enabled, and is also
        // forced when the splash-screen test is off and the user has no previous session and is
        // not anonymous.
        useFirstRunView = FlipboardApplication.instance.isTablet || (manager.currentUser.hasPreviousSession() && manager.currentUser.isAnonymous());
        coverOnly = FlipboardApplication.instance.isCoverEnabled() && (manager.currentUser.hasPreviousSession() && !manager.currentUser.isAnonymous());
        if (!SplashScreenTest.isEnabled() && (!manager.currentUser.hasPreviousSession() && !manager.currentUser.isAnonymous())) {
            coverOnly = true;
        }
        firstRunCheckEnabled = false;

        // A non-null holder means the activity is being recreated, so the retained state is reused
        // and the config is not loaded again.
        DataHolder oldData = (DataHolder) getRetainedDataHolder();
        if (oldData != null) {
            selectedSections = oldData.selectedSections;
            firstLaunchConfig = oldData.firstLaunchConfig;
            tocObserver = oldData.tocObserver;
        } else {
            // load the categories to choose from
            try {
                // If the config cannot be loaded, the activity finishes before any content view is
                // set, since nothing could be shown without the section list.
                firstLaunchConfig = FlipboardManager.instance.loadFirstLaunchSections();
            } catch (IOException e) {
                Log.main.warning("Exception loading first launch config, can't create a new flipboard now");
                finish();
                return;
            }

            // In a non-control forced-account test group, a non-fresh user is reset and
            // isThirdFlag is set. That later makes doneSelecting build the feed directly instead
            // of opening account creation. Other users get prepareFirstLaunch and have the flag
            // cleared.
            if (manager.isFirstLaunchPending()) {
                ForcedAccountCreation$TestGroup testGroup = ForcedAccountCreation.getTestGroup();
                // in the test group, reset the current user unless it is fresh
                if (testGroup != null && !testGroup.isControl) {
                    boolean signOffUser = !manager.currentUser.isFresh();
                    if (signOffUser) {
                        manager.resetUser();
                    }
                    manager.isThirdFlag = true;
                } else {
                    manager.currentUser.prepareFirstLaunch();
                    manager.isThirdFlag = false;
                }
            }

            // Preselection only happens in FirstRunView mode; in pager mode the picker fragment
            // supplies the set later.
            selectedSections = new HashSet<FirstRunSection>();
            if (useFirstRunView) {
                for (FirstRunSection section: firstLaunchConfig.SectionsToChooseFrom) {
                    if (section.preselected) {
                        selectedSections.add(section);
                    }
                }
            }

            // A user who is not fresh is reset unless the first launch is in its category stage.
            if (!manager.currentUser.isFresh() && (!manager.isFirstLaunchCategory())) {
                manager.resetUser();
            }
        }

        Intent intent = getIntent();

        if (useFirstRunView) {
            firstRunView = new FirstRunView(this);
            firstRunView.setSections(firstLaunchConfig, selectedSections);

            // The start page comes from the intent extra (default 0), and a saved index overrides
            // it on recreation.
            firstRunView.setCurrentViewIndex(intent.getIntExtra("extra_first_run_start_page", 0));

            if (savedInstanceState != null) {
                int currentViewIndex = savedInstanceState.getInt("flip_position");
                firstRunView.setCurrentViewIndex(currentViewIndex);
            }

            setContentView(firstRunView);
            // With minSelectionCount 1, an empty preselection leaves Done disabled until a tile is
            // tapped.
            firstRunView.setDoneButtonEnabled(selectedSections.size() >= minSelectionCount);
        } else if (coverOnly) {
            setContentView(inflateCoverView(getLayoutInflater()));
        } else {
            setContentView(R.layout.first_run_phone);
            viewPager = (VerticalViewPager) findViewById(R.id.first_run_pager);
            viewPager.setAdapter(new PhoneFirstRunPagerAdapter(fragmentManager));
            // Only page selection matters here. Swiping to page 1 as an anonymous user logs a
            // successful exit from the cover, which onPause does not do for pager pages other than
            // the cover.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
            	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Do nothing
                }

                @Override
            	public void onPageScrollStateChanged(int state) {
                    // Do nothing
                }

                @Override
            	public void onPageSelected(int position) {
                    if (FlipboardManager.instance.currentUser.isAnonymous() && position == 1) {
                        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.firstlaunch);
                        event.setProperty(UsageEventV2$CommonEventData.type, FirstRunView$PageType.cover);
                        event.setProperty(UsageEventV2$CommonEventData.success, Integer.valueOf(1));
                        event.sendAsync();
                    }
                }
            });
        }

        // Shown only on first creation, so a rotation does not show the dialog a second time.
        if (savedInstanceState == null && getIntent().getBooleanExtra("extra_show_invite_dialog", false)) {
            FLAlertDialogFragment inviteDialog = new FLAlertDialogFragment();
            inviteDialog.setMessage(R.string.twitter_account_required_message);
            inviteDialog.setTitle(R.string.twitter_account_required_title);
            inviteDialog.setPositiveButton(R.string.ok);
            inviteDialog.show(fragmentManager, "account_required");
        }

        // Opened from the reminder notification: the entry source is recorded and the click is
        // logged off the main thread, because logReminderEvent sends synchronously. The extra is
        // then removed from this intent object.
        if (intent.getBooleanExtra("extra_submit_reminder_notification_usage", false)) {
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.reminder_notification;
            FlipboardManager.instance.runInBackground("FirstRunActivity:onCreate:EXTRA_SUBMIT_REMINDER_NOTIFICATION_USAGE", new Runnable() {
                @Override
                public void run() {
                    logReminderEvent(UsageEventV2$EventAction.click_notification);
                }
            });
            intent.removeExtra("extra_submit_reminder_notification_usage");
        }
    }

    /**
     * Builds the cover page, used both as the whole screen in coverOnly mode and as pager page 0.
     * In coverOnly mode the texts change and the button ends first launch and opens the launch
     * screen. Otherwise the button moves the pager to the category page, and viewPager is set in
     * that mode.
     */
    private View inflateCoverView(LayoutInflater inflater) {
        View coverView = inflater.inflate(R.layout.build_feed_cover, null);
        FLButton button = (FLButton) coverView.findViewById(R.id.build_feed_cover_button);

        setTOSLinks(coverView);

        if (coverOnly) {
            button.setText(getString(R.string.build_my_feed));
            ((FLTextView) coverView.findViewById(R.id.build_feed_cover_welcome_title)).setText(getString(R.string.welcome_to_app));
            coverView.findViewById(R.id.build_feed_cover_welcome_message).setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coverOnly) {
                    manager.clearFirstLaunch();
                    startActivity(LaunchActivity.getLaunchIntent(FirstRunActivity.this));
                    finish();
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        button.startAnimation(fadeInAnimation);
        return coverView;
    }

    /**
     * Fills the terms and privacy text: the string resource is formatted with both URLs and parsed
     * as HTML, each link is redrawn without an underline, and link taps are enabled. If the parsed
     * text is empty or has no links, the view's text is left as it was.
     */
    public static void setTOSLinks(View coverView) {
        final String tosUrl = FlipboardManager.instance.getConfigSetting().TermsOfUseURLString;
        final String ppUrl = FlipboardManager.instance.getConfigSetting().PrivacyPolicyURLString;

        FLTextView tosPpText = (FLTextView) coverView.findViewById(R.id.build_feed_cover_tos_pp);
        Spanned text = Html.fromHtml(Format.format(
                    coverView.getResources().getString(R.string.build_feed_terms_privacy),
                    tosUrl, ppUrl));

        // Replace each URLSpan with a span for the same URL that is drawn without underline.
        if (text.length() > 0) {
            URLSpan[] spans = text.getSpans(0, text.length()-1, URLSpan.class);
            if (spans.length > 0) {
                // Spans are swapped on a mutable copy. Each replacement keeps the original start,
                // end and flags, so only the underline changes.
                SpannableString spannyString = new SpannableString(text);
                for (URLSpan span : spans) {
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    int spanFlags = text.getSpanFlags(span);
                    URLSpan clickSpan = new URLSpan(span.getURL()) {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };
                    spannyString.removeSpan(span);
                    spannyString.setSpan(clickSpan, spanStart, spanEnd, spanFlags);
                }

                tosPpText.setText(spannyString);
                tosPpText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This preference is set to true on every resume; onSignInClicked sets it to false.
        AndroidUtil.applyEdits(FlipboardManager.instance.settingsPreferences.edit().putBoolean("feed_first_guide_new_user_key", true));

        boolean showingSmartlink = false;
        // One-shot message: the flag is removed before the dialog is shown, so it appears once.
        // While it is shown, deferred work waits until the dialog is dismissed and then resumes
        // after a delay of 300; otherwise it resumes at once.
        if (manager.settingsPreferences.getBoolean("show_firstlaunch_smartlink_message", false)) {
            AndroidUtil.applyEdits(manager.settingsPreferences.edit().remove("show_firstlaunch_smartlink_message"));
            showingSmartlink = true;
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setTitle(R.string.build_my_feed);
            fragment.setMessage(R.string.mag_not_loaded_internet_error);
            fragment.setPositiveButton(R.string.ok);
            fragment.cancelable = false;
            fragment.listener = new FLDialogAdapter() {
                    @Override
                    public final void onDismiss(DialogFragment dialogFragment) {
                        super.onDismiss(dialogFragment);
                        resumeDeferredWorkAfter(300);
                    }
            };
            fragment.show(fragmentManager, "smartlink_message");
        }

        if (!showingSmartlink) {
            resumeDeferredWork();
        }

        // Cancels any pending first-run alarm. The PendingIntent matches the one from
        // scheduleAlarm because it uses the same receiver class and request code 270101, and
        // Android ignores extras when matching.
        Intent alarmCancelIntent = new Intent(FlipboardApplication.instance, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(FlipboardApplication.instance, 270101, alarmCancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager)FlipboardApplication.instance.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);

        // Cleared so the next onDestroy can schedule the alarm again.
        stayAwakeDone = false;

        // A new visit starts with no sign-in in progress, and any build-feed reminder notification
        // is removed.
        signInStarted  = false;
        FLNotification.cancel(this, BuildFlipboardNotification.ID);

        boolean freshUser = FlipboardManager.instance.currentUser.isAnonymous();
        // Logs an enter event unless a successful exit was already logged. For an anonymous user
        // on the cover, the stored view count is incremented: a stored 2 sends view_count 3 and
        // saves 3.
        if (!exitEventSent) {
            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.firstlaunch);
            event.setProperty(UsageEventV2$CommonEventData.type, getCurrentPageType());
            if (freshUser && FirstRunView$PageType.cover == getCurrentPageType()) {
                int appViewCount = prefs.getInt("app_view_count", 0) + 1;
                prefs.edit().putInt("app_view_count", appViewCount).apply();
                event.setProperty(UsageEventV2$CommonEventData.view_count, Integer.valueOf(appViewCount));
            }
            if (freshUser) {
                event.setProperty(UsageEventV2$CommonEventData.method, UsageEventV2$MethodEventData.new_user);
            } else {
                event.setProperty(UsageEventV2$CommonEventData.method, UsageEventV2$MethodEventData.existing_user);
            }
            event.sendAsync();
        }

        // Covers returning here after first run was completed elsewhere, such as by signing in:
        // the activity moves on to the launch screen.
        if (!LaunchActivity.needsFirstRun()) {
            startActivity(LaunchActivity.getLaunchIntent(this));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirstRunView$PageType type = getCurrentPageType();
        final boolean isFreshUser = FlipboardManager.instance.currentUser.isAnonymous();
        // Exit events are logged only for anonymous users, on any page in FirstRunView mode and
        // otherwise only on the cover. Success is 1 if sign-in was started from here and 0 if the
        // user just left.
        if (!exitEventSent && isFreshUser && (useFirstRunView || type == FirstRunView$PageType.cover)) {
            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.firstlaunch);
            event.setProperty(UsageEventV2$CommonEventData.type, type);
            if (!signInStarted) {
                event.setProperty(UsageEventV2$CommonEventData.success, Integer.valueOf(0));
            } else {
                event.setProperty(UsageEventV2$CommonEventData.success, Integer.valueOf(1));
            }
            event.sendAsync();
        }
    }

    /**
     * Guards onDestroy so each resume leads to at most one alarm scheduling.
     */
    private boolean stayAwakeDone = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // schedule the first-run alarm while the device is kept awake
        if (!stayAwakeDone && LaunchActivity.needsFirstRun()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                stayAwakeDone = true;
                stayAwakeAndRun(this, new Runnable() {
                    @Override
                    public void run() {
                        ConfigSetting configSetting = FlipboardManager.instance.loadConfigSetting();
                        // The survey alarm fires once; the reminder alarm repeats.
                        if (FlipboardApplication.instance.locale.equals(Locale.US) && configSetting.FirstRunSurveyNotificationEnabled) {
                            scheduleAlarm(AlarmReceiver.EXTRA_VALUE_SURVEY, 60000L, -1L);
                        } else {
                            if (configSetting.FirstRunNotificationEnabled) {
                                scheduleAlarm(AlarmReceiver.EXTRA_VALUE_REMINDER, configSetting.FirstRunNotificationInitialDelay * 1000L, configSetting.FirstRunNotificationRepeatDelay * 1000L);
                                logReminderEvent(UsageEventV2$EventAction.schedule_notification);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Takes a partial wake lock, then hands the task to a background thread. The lock is released
     * just before the task starts, so it keeps the device awake only until the background thread
     * picks up the work, not while the task runs.
     */
    static void stayAwakeAndRun(Context context, final Runnable task) {
        final PowerManager.WakeLock wakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FEED");
        wakeLock.acquire();
        final Runnable wakeTask = new Runnable() {
            @Override
            public void run() {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                task.run();
            }
        };
        FlipboardManager.instance.runInBackground("FirstRunActivity:stayAwakeAndRun", wakeTask);
    }

    /**
     * Unlike the other events here it uses sendNow, so callers run it off the main thread (the
     * background runnables in onCreate, onDestroy and AlarmReceiver).
     */
    static void logReminderEvent(UsageEventV2$EventAction action) {
        UsageEventV2 event = new UsageEventV2(action, UsageEventV2$EventCategory.firstlaunch);
        event.setProperty(UsageEventV2$CommonEventData.type, "reminder");
        event.sendNow();
    }

    /**
     * Only the FirstRunView page index is saved; onCreate restores it from the "flip_position"
     * key.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (useFirstRunView) {
            bundle.putInt("flip_position", firstRunView.getCurrentViewIndex());
        }
    }

    @Override
    public final Object createDataHolder() {
        return new DataHolder(selectedSections, firstLaunchConfig, tocObserver);
    }

    /**
     * Hidden debug gesture, active only with debug tracking. The first tap records the time, and
     * the next two taps within 7000 ms raise tapCount to 3. A fourth tap in that window shows a
     * toast and sets isThirdFlag, then the count resets. If the window expires mid-sequence, that
     * tap only resets the count.
     */
    public void onFirstLaunchClick(View view) {
        if (! FlipboardManager.instance.isDebugTracking) return;

        if (lastTapTime > System.currentTimeMillis() - 7000) {
            if (tapCount == 3) {
                FLToast.showToast(this, "Build Feed Enabled");
                FlipboardManager.instance.isThirdFlag = true;
            } else {
                tapCount += 1;
                return;
            }
        } else {
            if (tapCount == 0) {
                lastTapTime = System.currentTimeMillis();
                tapCount += 1;
                return;
            }
        }
        tapCount = 0;
    }

    /**
     * Request code 1: a successful login returns RESULT_OK, and onActivityResult then finishes
     * this activity. Clearing the preference marks the user as not new for the feed guide.
     */
    public void onSignInClicked(View v) {
        AndroidUtil.applyEdits(FlipboardManager.instance.settingsPreferences.edit().putBoolean("feed_first_guide_new_user_key", false));
        signInStarted = true;

        FlipboardManager.instance.savedInstanceBundle = null;
        startActivityForResult(new Intent(this, LoginActivity.class).putExtra("in_first_launch", true), 1);
    }

    /**
     * Without a valid device date, only a dialog is shown. A signed-in user gets each selected
     * section added, with the third flag true only on the last add: for 3 sections, only index 2
     * passes true. First launch then ends. An anonymous user either builds the feed (isThirdFlag)
     * or goes to account creation with request code 7737.
     */
    public void doneSelecting(View view) {
        if (!FlipboardApplication.instance.hasValidDate()) {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.setPositiveButton(R.string.ok);
            dialog.setMessage(R.string.date_fix);
            dialog.show(fragmentManager, "date");
            return;
        }

        if (!FlipboardManager.instance.currentUser.isAnonymous()) {
            if (!selectedSections.isEmpty()) {
                User currentUser = FlipboardManager.instance.currentUser;

                List<Section> sections = new ArrayList<Section>();

                int i = 0;
                for (FirstRunSection fls : selectedSections) {
                    Section section = new Section(fls, fls.title);
                    currentUser.addSection(section, true, i == selectedSections.size() - 1, UsageEventV2$EventCategory.firstlaunch.toString());
                    sections.add(section);
                    i += 1;
                }

                TOCBuilder.addSections(this, sections, null, true);
            }

            FlipboardManager.instance.clearFirstLaunch();
            startActivity(LaunchActivity.getLaunchIntent(FirstRunActivity.this));
            finish();
        } else {
            if (FlipboardManager.instance.isThirdFlag) {
                // First run ends when the build completes (tocObserver); offline, or with no
                // config, nothing is built and Done stays a build.
                tryBeginBuildingFeed();
            } else {
                logExitFromCategories();

                startActivityForResult(new Intent(this, CreateAccountActivity.class).putExtra("in_first_launch", true), 7737);
            }
        }
    }

    /**
     * Log a successful exit from first-launch from the last page (category selector).
     */
    final void logExitFromCategories() {
        if (useFirstRunView) {
            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.firstlaunch);
            event.setProperty(UsageEventV2$CommonEventData.type, FirstRunView$PageType.category_selector);
            event.setProperty(UsageEventV2$CommonEventData.success, Integer.valueOf(1));
            event.sendAsync();
            exitEventSent = true;
        }
    }

    /**
     * Replaced on every tryBeginBuildingFeed call and retained through DataHolder; the
     * config-polling timer reads its cancelled flag.
     */
    TOCBuilder$TOCBuilderObserver tocObserver;
    final void tryBeginBuildingFeed() {
        // Cancel and failure clear exitEventSent so later enter and exit events are logged again.
        // Completion clears isThirdFlag, so a later Done press no longer takes the build path, and
        // logs the successful exit.
        tocObserver = new TOCBuilder$TOCBuilderObserver(this) {
            @Override
            public void cancel() {
                super.cancel();
                exitEventSent = false;
            }

            @Override
            public final void onFailed() {
                super.onFailed();
                exitEventSent = false;
            }

            @Override
            public final void onCompleted() {
                super.onCompleted();
                FlipboardManager.instance.isThirdFlag = false;
                logExitFromCategories();
            }
        };

        // Offline, only an error dialog is shown; the new observer is never given to TOCBuilder.
        if (!NetworkManager.instance.isConnected()) {
            String message = getString(R.string.not_connected_to_internet);
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.setTitle(R.string.build_my_feed_title);
            dialog.message = message;
            dialog.setNegativeButton(R.string.ok);
            dialog.show(fragmentManager, "error");
        } else {
            AndroidUtil.showProgressDialog(FirstRunActivity.this, getString(R.string.loading));


            // The build can start while the config is still loading, but not while the config
            // server is down for maintenance; then a config error dialog is shown.
            if (manager.hasConfig() || !manager.configInMaintenance) {
                final Runnable fetchTask = new Runnable() {
                    @Override
                    public void run() {
                        TOCBuilder.buildFeed(FirstRunActivity.this, firstLaunchConfig, selectedSections, tocObserver);
                    }
                };
                // Set before the build starts, whether the build runs at once or waits for the
                // config.
                AndroidUtil.applyEdits(FlipboardManager.instance.settingsPreferences.edit().putBoolean("fresh_user", true));

                if (!manager.hasConfig()) {
                    manager.sharedTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (manager.hasConfig()) {
                                cancel();
                                manager.runInBackground("FirstRunActivity:tryBeginBuildingFeed:TimerTask:run", fetchTask);
                            } else if (tocObserver.cancelled) {
                                cancel();
                            }
                        }
                    }, 500, 500);
                } else {
                    manager.runInBackground("FirstRunActivity:tryBeginBuildingFeed:configSettingsLoaded", fetchTask);
                }
            } else {
                DialogHandler.showConfigErrorDialog(this);
            }
        }
    }

    /**
     * Toggles the section stored in the tile's tag: if removal succeeds, it was selected and is
     * now cleared; otherwise it is added. Done is then enabled again from the new count, and the
     * tile is redrawn. It uses firstRunView, so it serves FirstRunView mode only.
     */
    public void onTileClicked(View tile) {
        FirstRunSection section = (FirstRunSection) tile.getTag();
        boolean selected;
        if (selectedSections.remove(section)) {
            selected = false;
        } else {
            selectedSections.add(section);
            selected = true;
        }
        firstRunView.setDoneButtonEnabled(selectedSections.size() >= minSelectionCount);
        FLStaticTextView title = (FLStaticTextView) tile.findViewById(R.id.category_tile_title_view);
        SelectCategoriesGrid.updateTileSelection(this, tile, title, section, selected);
    }

    /**
     * Request code 7737 is account creation. On success with no sections, the feed build is posted
     * to the main thread; with existing sections, exitEventSent is cleared. "Sign in instead"
     * opens login with request code 1. For every other request code, RESULT_OK finishes this
     * activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7737) {
            if (resultCode == RESULT_OK) {
                boolean showProgress = !FlipboardManager.instance.currentUser.hasSections();
                if (showProgress) {
                    FlipboardManager.instance.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            tryBeginBuildingFeed();
                        }
                    });
                } else {
                    exitEventSent = false;
                }
            } else if (data != null) {
                if (data.getIntExtra("result", 0) == CreateAccountActivity.RESULT_SIGN_IN_INSTEAD) {
                    signInStarted = true;
                    FlipboardManager.instance.savedInstanceBundle = null;
                    startActivityForResult(new Intent(this, LoginActivity.class).putExtra("in_first_launch", true), 1);
                }
            }
        } else if (resultCode == RESULT_OK) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true without opening any search, so the search key has no effect on this screen.
     */
    @Override
    public boolean onSearchRequested() {
        return true;
    }

    /**
     * Runs the work of each alarm under stayAwakeAndRun. The intent must carry EXTRA_ALARM_ACTION,
     * because the action string is dereferenced without a null check; scheduleAlarm always puts
     * it.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        /**
         * Extra {@link Intent} value that selects the notification to show:
         * EXTRA_VALUE_REMINDER or EXTRA_VALUE_SURVEY.
         */
        public final static String EXTRA_ALARM_ACTION = "extra_alarm_action";
        public final static String EXTRA_VALUE_REMINDER = "alarm_action_reminder";
        public final static String EXTRA_VALUE_SURVEY = "alarm_action_survey";

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Runnable notificationTask = new Runnable() {
                private final String reminderShownKey = "pref_times_first_launch_reminder_shown";

                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        final String action = intent.getStringExtra(EXTRA_ALARM_ACTION);

                        ConfigSetting configSetting = FlipboardManager.instance.loadConfigSetting();
                        // A notification is shown only while no activity is resumed and no
                        // signed-in user exists; showing counts any resumed activity as the app
                        // being visible.
                        boolean showing = FlipboardManager.instance.activityResumeCount > 0;
                        boolean hasUser = !FlipboardManager.instance.currentUser.isAnonymous();

                        if (action.equals(EXTRA_VALUE_SURVEY)) {
                            if (FlipboardApplication.instance.locale.equals(Locale.US) && configSetting.FirstRunSurveyNotificationEnabled && !showing && !hasUser) {
                                // Let this notification expire after 30 minutes
                                long expireInMillis = 1800000L;
                                new ExpireNotification(new SurveyNotification(), expireInMillis).show(context);
                            }
                        } else if (action.equals(EXTRA_VALUE_REMINDER)) {
                            // The reminder repeats until it has been shown
                            // FirstRunNotificationMaxTimes times: with a max of 3 and 2 shown, it
                            // shows and stores 3; the next alarm finds 3 < 3 false and cancels the
                            // repeating alarm.
                            int timesReminderShown = FlipboardManager.instance.settingsPreferences.getInt(reminderShownKey, 0);
                            boolean shouldShowReminderNotification = configSetting.FirstRunNotificationEnabled && (timesReminderShown < configSetting.FirstRunNotificationMaxTimes);

                            if (shouldShowReminderNotification && !hasUser && !showing) {
                                logReminderEvent(UsageEventV2$EventAction.trigger_notification);
                                new BuildFlipboardNotification().show(context);
                                FlipboardManager.instance.settingsPreferences.edit().putInt(reminderShownKey, timesReminderShown + 1).apply();
                            } else {
                                // Cancel the alarm if we're not showing a reminder notification this time around.
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(FlipboardApplication.instance, 270101, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                ((AlarmManager)FlipboardApplication.instance.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
                            }
                        }
                    }
                }
            };
            stayAwakeAndRun(context, notificationTask);
        }
    }

    /**
     * Every first-run alarm uses request code 270101 with FLAG_CANCEL_CURRENT, so a new schedule
     * replaces any earlier one and at most one alarm is pending. A repeat delay above 0 makes it
     * inexact-repeating; the survey's -1, or a configured 0, makes it one-shot. ELAPSED_REALTIME
     * alarms do not wake a sleeping device.
     */
    private static void scheduleAlarm(String action, long initialDelayMillis, long repeatDelayMillis) {
        Intent alarmIntent = new Intent(FlipboardApplication.instance, AlarmReceiver.class);
        alarmIntent.putExtra(AlarmReceiver.EXTRA_ALARM_ACTION, action);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(FlipboardApplication.instance, 270101, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager)FlipboardApplication.instance.getSystemService(Context.ALARM_SERVICE);
        if (repeatDelayMillis > 0) {
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + initialDelayMillis, repeatDelayMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + initialDelayMillis, pendingIntent);
        }
    }

    /**
     * Pages for the phone pager. Page 0 shows a scrolling tag cloud while first launch is pending
     * and the cover otherwise. Page 1 is the category picker, whose listener replaces
     * selectedSections with the picked set and then runs doneSelecting. Any other position yields
     * null.
     */
    public class PhoneFirstRunPagerAdapter extends FragmentPagerAdapter {
        public PhoneFirstRunPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    return new Fragment() {
                        @Override
                        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                            if (FlipboardManager.instance.isFirstLaunchPending()) {
                                return new ScrollingTagCloud(container.getContext());
                            } else {
                                return inflateCoverView(inflater);
                            }
                        }
                    };
                }
                case 1: {
                    final CategoryPickerFragment categoryPickerFragment = CategoryPickerFragment.newInstance();

                    categoryPickerFragment.listener = new CategoryPickerFragment$CategoryPickerListener() {
                        @Override
                        public final void onCategoriesSelected(Set<FirstRunSection> selectedSections, View view) {
                            FirstRunActivity.this.selectedSections = selectedSections;
                            FirstRunActivity.this.doneSelecting(view);
                        }
                    };

                    return categoryPickerFragment;
                }
            }

            return null;
        }

        /**
         * onCreate only builds this adapter when coverOnly is false, so in that path the pager has
         * 2 pages.
         */
        @Override
        public final int getCount() {
            return coverOnly ? 1 : 2;
        }
    }

    /**
     * Maps the current layout to a page type for usage events. In pager mode, item 0 is the cover
     * and item 1 is the category selector; any other item leaves the result null.
     */
    private FirstRunView$PageType getCurrentPageType() {
        FirstRunView$PageType pageType = null;
        if (useFirstRunView) {
            pageType = firstRunView.getCurrentPageType();
        } else if (coverOnly) {
            pageType = FirstRunView$PageType.cover;
        } else {
            // When using the view-pager, 0 means cover and 1 means category selector
            int pagerCurrentItem = viewPager.getCurrentItem();
            if (pagerCurrentItem == 0) {
                pageType = FirstRunView$PageType.cover;
            } else if (pagerCurrentItem == 1) {
                pageType = FirstRunView$PageType.category_selector;
            }
        }
        return pageType;
    }
}
