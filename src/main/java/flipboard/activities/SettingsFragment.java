/*
 * Builds and runs a scrollable settings screen: buildRows fills a list of categories, each holding
 * rows that either toggle a boolean in a private SharedPreferences file or run an action such as
 * opening an activity or a choice dialog. SettingsAdapter flattens that list into header and row
 * positions for the ListView, and onItemClick flips a toggle or calls the row's action. Choice and
 * text dialogs are built in showDialog by integer id and write their result back to the same
 * preferences. While the fragment is resumed it listens for preference changes and applies some at
 * once (fullscreen, orientation, log switches), while others only mark that a restart is needed,
 * which onPause performs.
 */
package flipboard.activities;
import flipboard.objs.UsageEventV2$AppEnterNavFrom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.ImageUtil;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.objs.ConfigService;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.UsageEventV2;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.FrequencyCapManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.util.Format;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own list click listener and its own preference listener, so every toggle written in
 * onItemClick comes back through onSharedPreferenceChanged while the fragment is resumed.
 */
public class SettingsFragment extends FlipboardFragment
        implements ListView.OnItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Dialog ids passed to showDialog; each one selects a single case of its switch. A row only
     * stores the id inside its performAction, so a new dialog needs both a constant here and a
     * matching case there.
     */
    final static int DIALOG_VOLUME_DELAY = 100;
    final static int DIALOG_ORIENTATION = 101;
    final static int DIALOG_APPLICATION_MODE = 102;
    final static int DIALOG_SELECT_SERVER_URL = 103;
    final static int DIALOG_SELECT_FLIPMAG_HOST_URL = 104;
    final static int DIALOG_FONT_SIZE = 105;
    final static int DIALOG_TEXT_OVERRIDE_MODE = 106;
    final static int DIALOG_ANALYTICS = 107;
    final static int DIALOG_LOCALES = 108;
    final static int DIALOG_LOCATION = 109;
    final static int DIALOG_RSS_HTML = 110;
    final static int DIALOG_AD_MANAGER = 111;
    final static int DIALOG_IMAGE_QUALITY = 113;
    final static int DIALOG_USAGE_MONITOR = 114;
    final static int DIALOG_AD_SERVER_URL = 115;
    final static int DIALOG_AD_SERVER_INTERNAL_URL = 116;
    final static int DIALOG_ADD_SERVER_URL = 117;
    final static int DIALOG_APPLICATION_RELAUNCH = 118;
    final static int DIALOG_ADD_AD_SERVER_URL = 119;

    /**
     * Read once when the class loads; it is the default for the animate_gifs toggle in whichever
     * category that row is placed.
     */
    public static final boolean animateGifsDefault = FlipboardApplication.animateGifs;

    /**
     * Static, so the template picked in the "Force section template" dialog is shared by every
     * instance and outlives this fragment; it stays null until one is picked, which makes the
     * dialog open with indexOf returning -1.
     */
    public static SectionPageTemplate debugTemplate;

    /**
     * Counts taps on plain rows; five of them reveal the application mode row.
     */
    private int versionTapCount = 0;

    public static final String[] memorySizeLabels = new String[] { "32MB", "64MB", "128MB", "256MB", "512MB" };
    /**
     * Values written under volume_flip_delay; position i here pairs with volumeDelayLabels[i], so
     * the two arrays must keep the same length and order.
     */
    final int[] volumeDelays = new int[] { 100, 500, 1500 };
    /**
     * Values written under font_size, paired by position with fontSizeLabels; the stored default
     * of 100 maps to index 1.
     */
    final int[] fontSizes = new int[] { 80, 100, 125, 150 };
    /**
     * Set by onSharedPreferenceChanged when a change only takes effect after a restart; onPause
     * reads it to decide whether to restart the application.
     */
    boolean needsRelaunch;
    /** Set when a server URL or the locale override changes; both need a relaunch too. */
    boolean changed;
    /**
     * One of the flags onPause checks before restarting the application.
     */
    boolean localeChanged;
    /**
     * Copied from the fragment arguments in onCreate and used in onCreateView to hide or set up
     * the action bar.
     */
    boolean hideActionBar;
    /**
     * Rebuilt from scratch by each buildRows call; the adapter reads it on every request, so a
     * rebuild must be followed by a notify call on the adapter.
     */
    ArrayList<SettingsFragment$Category> categories;
    SettingsAdapter adapter;
    String[] volumeDelayLabels;
    String[] fontSizeLabels;
    private String[] textOverrideModes;
    String[] analyticsTrackers;
    /**
     * Assigned in onCreateView, before buildRows, onResume and any click, all of which read it.
     */
    SharedPreferences prefs;
    FlipboardManager flipboardManager;
    /**
     * Filled in buildRows from the stored font size; -1 when the stored value is not one of
     * fontSizes.
     */
    int fontSizeIndex;
    /**
     * Snapshot of text_override_mode taken in onCreateView, so onPause can tell whether the mode
     * differs from what it was when the screen opened.
     */
    int initialTextOverrideMode;
    /**
     * Set by the text override dialog on any pick, even one that keeps the same mode, and checked
     * in onPause.
     */
    boolean textModeChanged;

    /**
     * Presents the categories as one flat list: each category contributes its header row followed
     * by its own rows, and positions are recomputed from the live categories list on every call.
     */
    class SettingsAdapter extends BaseAdapter {
        final SettingsFragment settings = SettingsFragment.this;

        @Override
        public int getViewTypeCount() {
            // Three layouts are recycled separately: plain rows (0), category headers (1) and
            // toggle rows (2), matching getItemViewType.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            SettingsFragment$RowItem item = getRow(position);
            if (item instanceof SettingsFragment$Category)
                return 1;
            if (item.isToggle)
                return 2;
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return !(getItemViewType(position) == 1);
        }

        @Override
        public int getCount() {
            int count = 0;
            for (SettingsFragment$Category category : categories) {
                count += 1 + category.rows.size(); // header plus its rows
            }
            return count;
        }

        /**
         * Walks the categories, subtracting the header and then the row count of each until the
         * position falls inside one. With categories of 2 and 3 rows: 0 is the first header, 1 and
         * 2 its rows, 3 the second header, 4 to 6 its rows.
         */
        SettingsFragment$RowItem getRow(int position) {
            for (SettingsFragment$Category category : categories) {
                if (position == 0) {
                    return category;
                }
                position--;
                if (position < category.rows.size()) {
                    return category.rows.get(position);
                }
                position -= category.rows.size();
            }
            // Reached only for positions at or past getCount, which the ListView does not request.
            return null;
        }

        @Override
        public Object getItem(int position) {
            return getRow(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id, so ids shift whenever buildRows changes the
            // rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            SettingsFragment$RowItem item = getRow(position);
            // Inflation happens only for a fresh view; every field set below is reset on each call
            // because a recycled view still shows the previous row's text and check state.
            if (v == null) {
                int type = getItemViewType(position);
                if (type == 1) {
                    v = getActivity().getLayoutInflater().inflate(R.layout.settings_category_row, parent, false);
                } else if (type == 2) {
                    v = getActivity().getLayoutInflater().inflate(R.layout.settings_toggle_row, parent, false);
                    ((CheckBox) v.findViewById(R.id.check_box)).setClickable(false);
                } else {
                    v = getActivity().getLayoutInflater().inflate(R.layout.settings_row, parent, false);
                }
            }

            ((TextView) v.findViewById(R.id.title)).setText(item.title);
            // Only layouts that contain a summary view get one filled in; a layout without it
            // yields null and is left alone.
            TextView summary = (TextView) v.findViewById(R.id.summary);
            if (summary != null) {
                // A fixed subtitle wins over the row's current value; when both are null the
                // summary is hidden so the title is not followed by an empty line.
                String summaryText = item.subtitle != null ? item.subtitle : item.getValue();
                if (summaryText != null) {
                    summary.setText(summaryText);
                    summary.setVisibility(View.VISIBLE);
                } else {
                    summary.setVisibility(View.GONE);
                }
            }

            // The check state always comes from preferences, with the row's own default used when
            // the key was never written.
            if (item.isToggle) {
                ((CheckBox) v.findViewById(R.id.check_box)).setChecked(prefs.getBoolean(item.preferenceKey, item.defaultChecked));
            }

            return v;
        }
    }


    /**
     * Creates the fragment with the action bar shown; onCreate reads this argument, so building
     * the fragment without an arguments bundle would fail there.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment f = new SettingsFragment();
        Bundle args = new Bundle();
        args.putBoolean("hide_action_bar", false);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar = getArguments().getBoolean("hide_action_bar", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_screen, container, false);
        flipboardManager = FlipboardManager.instance;
        FLActionBar actionBar = (FLActionBar) v.findViewById(R.id.actionbar);
        if (hideActionBar) {
            actionBar.setVisibility(View.GONE);
        } else {
            actionBar.setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);
            ((FLLabelTextView) v.findViewById(R.id.title)).setText(getText(R.string.settings_title));
        }
        // The remote content guide file is watched only when this is not a first launch.
        if (!FlipboardManager.instance.isFirstLaunch) {
            FlipboardManager.instance.watchRemoteFile("contentGuide.json", null);
        }

        ListView lv = (ListView) v.findViewById(R.id.list);
        // All toggles, dialogs and the change listener use this one private preferences file.
        prefs = getActivity().getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        // Taken before any dialog can change the mode, so onPause compares against the value at
        // open time.
        initialTextOverrideMode = getTextOverrideMode();
        // On phones application_mode is forced to 0 before the rows are built and before onResume
        // applies it, so the screen is locked to portrait there.
        if (!FlipboardApplication.instance.isTablet) {
            prefs.edit().putInt("application_mode", 0).commit();
        }

        // Must run after prefs is set, since it checks prefs for the legacy cover stories key and
        // reads the stored font size.
        buildRows();

        adapter = new SettingsAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        // Record for usage tracking that the app was entered from the system settings.
        if (!((FlipboardActivity) getActivity()).launchedFromApp) {
            // Only set when the hosting activity was not opened from inside the application.
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.system_settings;
        }

        return v;
    }

    /**
     * Rebuilds every category and row from the current user, services, build flags and
     * preferences; it is called on create, when the application mode row is revealed and when a
     * service account is removed, each time followed by adapter notification.
     */
    private void buildRows() {
        categories = new ArrayList<SettingsFragment$Category>();
        // Label order must match volumeDelays and fontSizes, since dialogs map a chosen index
        // straight into those arrays.
        volumeDelayLabels = new String[] {
                getString(R.string.settings_delay_short),
                getString(R.string.settings_delay_medium),
                getString(R.string.settings_delay_long),
        };
        fontSizeLabels = new String[] {
                getString(R.string.settings_font_size_small),
                getString(R.string.settings_font_size_normal),
                getString(R.string.settings_font_size_large),
                getString(R.string.settings_font_size_xlarge),
        };
        // The chosen index, not the text, is stored as text_override_mode, so the order of these
        // entries defines the stored values.
        textOverrideModes = new String[] {
                "off",
                "short text",
                "long text",
                "long german word",
                "hyphenated words",
                "newlines",
                "weird",
                "spacing"
        };

        // Likewise only the index is stored under analytics_tracker; 0 is the default.
        analyticsTrackers = new String[] {
                "Google Analytics",
                "Off - no logging"
        };

        // Categories appear in the order they are added to the list, so General is always first.
        SettingsFragment$Category General = new SettingsFragment$Category(getString(R.string.settings_category_general));
        categories.add(General);

        // The account row is offered only to signed-in users; anonymous users get the create
        // account and sign in rows further down instead.
        if (!flipboardManager.currentUser.isAnonymous()) {
            final FragmentActivity activity = getActivity();
            SettingsFragment$RowItem account = new SettingsFragment$RowItem(getString(R.string.settings_account)) {
                @Override
                public void performAction() {
                    activity.startActivity(new Intent(activity, EditProfileActivity.class));
                }
            };
            General.rows.add(account);
        }

        // Opens the system chooser for a plain text send intent, using this row's title as the
        // chooser title.
        SettingsFragment$RowItem invite = new SettingsFragment$RowItem(getString(R.string.settings_invite)) {
            @Override
            public void performAction() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, title));
            }
        };
        General.rows.add(invite);

        SettingsFragment$RowItem feedback = new SettingsFragment$RowItem(getString(R.string.settings_feedback)) {
            @Override
            public void performAction() {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }
        };
        General.rows.add(feedback);

        // The rows of their own files: the social network accounts and the read-later services.
        General.rows.add(new SettingsFragment$7(this, getString(R.string.accounts)));
        General.rows.add(new SettingsFragment$8(this, getString(R.string.settings_read_later)));

        // Signed-in users get a sign out row; anonymous users get create account and sign in rows
        // in its place, so exactly one of the two groups is added.
        if (!flipboardManager.currentUser.isAnonymous()) {
            final FlipboardActivity activity = (FlipboardActivity) getActivity();
            SettingsFragment$RowItem signOut = new SettingsFragment$RowItem(getString(R.string.sign_out)) {
                @Override
                public void performAction() {
                    flipboardManager.logoutAll(activity);
                }
            };
            General.rows.add(signOut);
        } else {
            SettingsFragment$RowItem createAccount = new SettingsFragment$RowItem(getString(R.string.settings_create_account), getString(R.string.settings_create_account_summary)) {
                @Override
                public void performAction() {
                    startActivity(new Intent(getActivity(), CreateAccountActivity.class));
                }
            };
            General.rows.add(createAccount);

            SettingsFragment$RowItem signIn = new SettingsFragment$RowItem(getString(R.string.settings_sign_in)) {
                @Override
                public void performAction() {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            };
            General.rows.add(signIn);
        }

        SettingsFragment$Category Personalization = new SettingsFragment$Category(getString(R.string.settings_category_personalization));
        categories.add(Personalization);


        // Despite the title used, the action only clears the in-memory image cache.
        SettingsFragment$RowItem refresh = new SettingsFragment$RowItem(getString(R.string.your_accounts)) {
            @Override
            public void performAction() {
                ImageUtil.clearMemoryCache();
            }
        };
        Personalization.rows.add(refresh);

        SettingsFragment$RowItem orientation = new SettingsFragment$RowItem(getString(R.string.settings_orientation)) {
            @Override
            public void performAction() {
                showDialog(DIALOG_ORIENTATION);
            }
        };
        Personalization.rows.add(orientation);

        // The offline row is left out of the China release build.
        if (!FlipboardManager.isChinaRelease) {
            SettingsFragment$RowItem offline = new SettingsFragment$RowItem(getString(R.string.settings_offline)) {
                public void performAction() {
                    startActivity(new Intent(getActivity(), CacheConfigActivity.class));
                }
            };
            Personalization.rows.add(offline);
        }

        Personalization.rows.add(new SettingsFragment$9(this, getString(R.string.settings_content_guide)));

        Personalization.rows.add(new SettingsFragment$RowItem(getString(R.string.settings_font_size)) {
            @Override
            public void performAction() {
                showDialog(DIALOG_FONT_SIZE);
            }
        });

        // The notifications row is added only when the user has interests; its result comes back
        // to the activity with request code 12345, which onActivityResult here also checks.
        if (flipboardManager.currentUser.getInterests() != null) {
            SettingsFragment$RowItem news = new SettingsFragment$RowItem(getString(R.string.settings_notifications)) {
                @Override
                public void performAction() {
                    getActivity().startActivityForResult(new Intent(getActivity(), NotificationSettingsActivity.class), 12345);
                }
            };
            Personalization.rows.add(news);
        }

        SettingsFragment$RowItem metered = new SettingsFragment$RowItem(getString(R.string.settings_muted)) {
            @Override
            public void performAction() {
                startActivity(new Intent(getActivity(), MuteActivity.class));
            }
        };
        Personalization.rows.add(metered);

        // The three-argument form builds a toggle row: title, preference key and the value assumed
        // when the key was never written.
        SettingsFragment$RowItem newsStream = new SettingsFragment$RowItem(getString(R.string.settings_status_updates), "show_status_updates", true);
        Personalization.rows.add(newsStream);

        // When GIF animation is enabled this toggle sits here; otherwise the debug category
        // carries it, so at most one copy is built.
        if (FlipboardApplication.animateGifs) {
            SettingsFragment$RowItem gifAnimation = new SettingsFragment$RowItem(getString(R.string.settings_animate_gifs), "animate_gifs", animateGifsDefault);
            Personalization.rows.add(gifAnimation);
        }

        SettingsFragment$RowItem showHints = new SettingsFragment$RowItem(getString(R.string.settings_show_hints), "show_hints", true);
        Personalization.rows.add(showHints);

        // Shown only after the key has been written once, whatever its stored value.
        if (prefs.contains("use_legacy_cover_stories")) {
            SettingsFragment$RowItem legacyCoverStories = new SettingsFragment$RowItem(getString(R.string.settings_legacy_cover_stories), "use_legacy_cover_stories", false);
            Personalization.rows.add(legacyCoverStories);
        }

        SettingsFragment$RowItem linksBehavior = new SettingsFragment$RowItem(getString(R.string.settings_links)) {
            @Override
            public void performAction() {
                startActivity(new Intent(getActivity(), LinksBehaviorSettingsActivity.class));
            }
        };
        Personalization.rows.add(linksBehavior);

        SettingsFragment$RowItem data = new SettingsFragment$RowItem(getString(R.string.settings_data_use)) {
            @Override
            public void performAction() {
                startActivity(new Intent(getActivity(), DataUsageSettingsActivity.class));
            }
        };
        Personalization.rows.add(data);

        SettingsFragment$RowItem imageQuality = new SettingsFragment$RowItem(getString(R.string.settings_image_quality)) {
            @Override
            public void performAction() {
                showDialog(DIALOG_IMAGE_QUALITY);
            }
        };
        Personalization.rows.add(imageQuality);

        SettingsFragment$RowItem textOverride = new SettingsFragment$RowItem(getString(R.string.settings_text_override)) {
            @Override
            public void performAction() {
                showDialog(DIALOG_TEXT_OVERRIDE_MODE);
            }
        };
        Personalization.rows.add(textOverride);

        // Computed here so it follows the current stored font size each time the rows are rebuilt.
        fontSizeIndex = getFontSizeIndex();

        SettingsFragment$RowItem fullscreenCheck = new SettingsFragment$RowItem(getString(R.string.settings_fullscreen), "fullscreen", false);
        Personalization.rows.add(fullscreenCheck);

        // The row appears here once showAppMode has been set, which onItemClick does after five
        // taps on a tablet.
        if (FlipboardManager.instance.settingsPreferences.getBoolean("showAppMode", false)) {
            addAppModeRow(Personalization);
        }

        // Only list services that have a settings class in flipboard.settings
        List<ConfigService> services = flipboardManager.getLoggedInServices();
        // A service gets a row only when a settings class named after its id can be loaded from
        // the settings package.
        if (services.size() > 0) {
            List<ConfigService> validServices = null;
            for (ConfigService service : services) {
                // Upper-cases the first letter of the id and appends the rest, so an id of "abc"
                // yields the class name Abc in the settings package.
                String serviceClassName = Format.format("flipboard.settings.%s%s", service.id.substring(0, 1).toUpperCase(), service.id.substring(1));
                try {
                    // Only the lookup matters; the class is not instantiated, and a
                    // ClassNotFoundException simply leaves the service out.
                    Class.forName(serviceClassName);
                    if (validServices == null) {
                        validServices = new ArrayList<ConfigService>();
                    }
                    validServices.add(service);
                } catch (ClassNotFoundException ignore) {
                }
            }

            // The Services category is created lazily, only when at least one service passed the
            // class check.
            if (validServices != null && validServices.size() > 0) {
                SettingsFragment$Category Services = new SettingsFragment$Category(getString(R.string.settings_category_services));
                categories.add(Services);
                for (final ConfigService service : validServices) {
                    // The service with id "flipboard" is skipped here even when its settings class
                    // exists.
                    if (!service.id.equals("flipboard")) {
                        // The account is looked up once and captured by the row, which shows its
                        // screen name and passes it to the service settings screen on tap.
                        final Account sa = flipboardManager.currentUser.getAccount(service.id);
                        SettingsFragment$RowItem serviceRow = new SettingsFragment$RowItem(service.getDisplayName(), sa.service.screenName) {
                            @Override
                            public void performAction() {
                                launchServiceSettings(getActivity(), title, service.id, sa);
                            }
                        };
                        // Assigned after construction, so the service description is what getView
                        // shows, since a non-null subtitle takes precedence over the row's value.
                        serviceRow.subtitle = service.getDescription();
                        Services.rows.add(serviceRow);
                    }
                }
            }
        }


        // Every row from here to the end of buildRows, including the log switches, is built only
        // when debug tracking is on.
        if (flipboardManager.isDebugTracking) {
            SettingsFragment$Category Debug = new SettingsFragment$Category(getString(R.string.settings_category_debug));
            categories.add(Debug);

            SettingsFragment$RowItem enableScrolling = new SettingsFragment$RowItem(getString(R.string.settings_enable_scrolling), "enable_scrolling", false);
            Debug.rows.add(enableScrolling);

            SettingsFragment$RowItem volumeDialogCheck = new SettingsFragment$RowItem(getString(R.string.settings_volume_dialog), "enable_volume_up_to_settings", false);
            Debug.rows.add(volumeDialogCheck);

            SettingsFragment$RowItem dumpRequestLog = new SettingsFragment$RowItem("Show request log") {
                public void performAction() {
                    DebugWebView.openDebugWebView(getActivity(), FlipboardManager.instance.getDebugRequestLogUrl());
                }
            };
            Debug.rows.add(dumpRequestLog);

            SettingsFragment$RowItem snapScrollingCheck = new SettingsFragment$RowItem(getString(R.string.settings_snap_scrolling), "snap_scrolling", true);
            Debug.rows.add(snapScrollingCheck);

            if (!FlipboardApplication.animateGifs) {
                SettingsFragment$RowItem gifAnimation = new SettingsFragment$RowItem(getString(R.string.settings_animate_gifs), "animate_gifs", animateGifsDefault);
                Debug.rows.add(gifAnimation);
            }

            // A row built with a title and a second string rather than a key and default; its
            // action clears pending refresh updates before running the base row action.
            SettingsFragment$RowItem tabUIHomescreen = new SettingsFragment$RowItem("Tab UI Home Screen", "settings_tab_homescreen") {
                @Override
                public void performAction() {
                    flipboardManager.clearRefreshUpdates();
                    super.performAction();
                }
            };
            Debug.rows.add(tabUIHomescreen);

            SettingsFragment$RowItem showScrollingItemPosition = new SettingsFragment$RowItem("Display scrolling item's position in feed",
                    "enable_scrolling_item_position", false);
            Debug.rows.add(showScrollingItemPosition);

            SettingsFragment$RowItem replaceCoverStoriesWithTopicFeed = new SettingsFragment$RowItem("Replace Cover Stories with Topic Feed",
                    "settings_topic_feed") {
                @Override
                public void performAction() {
                    flipboardManager.clearRefreshUpdates();
                    flipboardManager.refreshDetail();
                    super.performAction();
                }
            };
            Debug.rows.add(replaceCoverStoriesWithTopicFeed);

            SettingsFragment$RowItem showFollowingAsRows = new SettingsFragment$RowItem("Show Following as rows", "settings_use_grid_for_following", false);
            Debug.rows.add(showFollowingAsRows);

            SettingsFragment$RowItem rotationCheck = new SettingsFragment$RowItem(getString(R.string.settings_rotation), "always_allow_rotation", false);
            Debug.rows.add(rotationCheck);

            SettingsFragment$RowItem nonMagazinePagingCheck = new SettingsFragment$RowItem("Flip from item to item in detail view", "detail_to_detail_on_phone", false);
            Debug.rows.add(nonMagazinePagingCheck);

            SettingsFragment$RowItem volumeButtonFlipCheck = new SettingsFragment$RowItem(getString(R.string.settings_volume_button_flip), "volume_button_flip", false);
            Debug.rows.add(volumeButtonFlipCheck);

            SettingsFragment$RowItem adNoFlip = new SettingsFragment$RowItem(getString(R.string.settings_limit_toc_pages), "limit_toc_pages", true);
            Debug.rows.add(adNoFlip);

            SettingsFragment$RowItem enableAds = new SettingsFragment$RowItem("Enable ads", "enable_ads", true);
            Debug.rows.add(enableAds);

            SettingsFragment$RowItem showHitrectsForAds = new SettingsFragment$RowItem("Show clickrect for ads", "show_hitrects_for_ads", false);
            Debug.rows.add(showHitrectsForAds);

            SettingsFragment$RowItem disableAdFrequencyCap = new SettingsFragment$RowItem("Disable ad frequency cap", "disable_ad_frequency_cap", false);
            Debug.rows.add(disableAdFrequencyCap);

            // Runs immediately on tap with no confirmation dialog.
            SettingsFragment$RowItem clearAdFrequencyCap = new SettingsFragment$RowItem("Clear ad frequency cap user state") {
                @Override
                public void performAction() {
                    FrequencyCapManager.instance.clearFrequencyCapUserState();
                }
            };
            Debug.rows.add(clearAdFrequencyCap);

            SettingsFragment$RowItem localAdManager = new SettingsFragment$RowItem("Local ad manager", "use_local_admanager", false);
            Debug.rows.add(localAdManager);

            SettingsFragment$RowItem adManagerSetting = new SettingsFragment$RowItem("Ad manager location") {
                @Override
                public void performAction() { showDialog(DIALOG_AD_MANAGER); }
            };
            Debug.rows.add(adManagerSetting);

            SettingsFragment$RowItem showConnectionLog = new SettingsFragment$RowItem("Show connection log") {
                public void performAction() {
                    DebugWebView.openDebugWebView(getActivity(), "file:///android_asset/localhost/connection_log.html");
                }
            };
            Debug.rows.add(showConnectionLog);

            SettingsFragment$RowItem flipmagProxy = new SettingsFragment$RowItem("Use Flipmag Proxy", "use_flipmag_proxy", false);
            Debug.rows.add(flipmagProxy);

            SettingsFragment$RowItem flipmagProxyHost = new SettingsFragment$RowItem("Flipmag proxy host") {
                public void performAction() { showDialog(DIALOG_SELECT_FLIPMAG_HOST_URL); }
            };
            Debug.rows.add(flipmagProxyHost);

            SettingsFragment$RowItem overrideRssHtml = new SettingsFragment$RowItem("RSS HTML") {
                public void performAction() { showDialog(DIALOG_RSS_HTML); }
            };
            Debug.rows.add(overrideRssHtml);

            SettingsFragment$RowItem volumeFlipDelay = new SettingsFragment$RowItem(getString(R.string.settings_volume_flip_delay)) {
                @Override
                public void performAction() {
                    showDialog(DIALOG_VOLUME_DELAY);
                }
            };
            Debug.rows.add(volumeFlipDelay);

            SettingsFragment$RowItem flipOrientation = new SettingsFragment$RowItem(getString(R.string.settings_flip_orientation)) {
                @Override
                public void performAction() {
                    showDialog(DIALOG_ORIENTATION);
                }
            };
            Debug.rows.add(flipOrientation);

            // Adds the application mode row to the debug category on phones, or on tablets where
            // it has not been revealed; on a revealed tablet it is already in Personalization and
            // is not repeated.
            if (!FlipboardApplication.instance.isTablet ||
                    !FlipboardManager.instance.settingsPreferences.getBoolean("showAppMode", false)) {
                addAppModeRow(Debug);
            }

            SettingsFragment$RowItem localeSetting = new SettingsFragment$RowItem("Locale Override") {
                @Override
                public void performAction() { showDialog(DIALOG_LOCALES); }
            };
            Debug.rows.add(localeSetting);

            SettingsFragment$RowItem locationSetting = new SettingsFragment$RowItem("Location Override") {
                @Override
                public void performAction() { showDialog(DIALOG_LOCATION); }
            };
            Debug.rows.add(locationSetting);

            SettingsFragment$RowItem forceFirstLaunch = new SettingsFragment$RowItem("Force first launch", "do_first_launch", false);
            Debug.rows.add(forceFirstLaunch);

            SettingsFragment$RowItem forcePickerLaunch = new SettingsFragment$RowItem("Force Picker Launch", "do_first_launch_category", false);
            Debug.rows.add(forcePickerLaunch);

            SettingsFragment$RowItem showOverlayManager = new SettingsFragment$RowItem("Always show overflow button", "always_show_overflow", false);
            Debug.rows.add(showOverlayManager);

            SettingsFragment$RowItem serverBaseUrl = new SettingsFragment$RowItem(getString(R.string.settings_server_url)) {
                @Override
                public void performAction() {
                    showDialog(DIALOG_SELECT_SERVER_URL);
                }
            };
            Debug.rows.add(serverBaseUrl);

            SettingsFragment$RowItem adServerBaseUrl = new SettingsFragment$RowItem("Ad Server URL") {
                @Override
                public void performAction() {
                    showDialog(DIALOG_AD_SERVER_URL);
                }
            };
            Debug.rows.add(adServerBaseUrl);

            // Lists the loaded page templates by name and stores the picked one in the static
            // debugTemplate.
            SettingsFragment$RowItem magConfigTest = new SettingsFragment$RowItem("Force section template") {
                @Override
                public void performAction() {
                    final List<SectionPageTemplate> templates = FlipboardApplication.instance.pageTemplates;
                    // names[i] mirrors templates.get(i), so the index the dialog reports maps
                    // straight back to the template list.
                    String[] names = new String[templates.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = templates.get(i).name;
                    }
                    FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                    dialog.title = "Force section template";
                    // The current template is preselected; indexOf gives -1 while none has been
                    // picked.
                    dialog.setItems(names, templates.indexOf(debugTemplate));
                    dialog.listener = new FLDialogAdapter() {
                        @Override
                        public void onItemSelected(DialogFragment dialogFragment, int which) {
                            debugTemplate = templates.get(which);
                        }
                    };
                    dialog.show(getActivity().getSupportFragmentManager(), "alertDialog");
                }
            };
            Debug.rows.add(magConfigTest);

            // The page templates drawn; a tap forces one, as the row above does.
            Debug.rows.add(new SettingsFragment$RowItem("Layout templates") {
                @Override
                public void performAction() {
                    startActivity(new Intent(getActivity(), DebugLayoutActivity.class));
                }
            });

            SettingsFragment$RowItem analytics = new SettingsFragment$RowItem("Analytics") {
                @Override
                public void performAction() { showDialog(DIALOG_ANALYTICS); }
            };
            Debug.rows.add(analytics);

            SettingsFragment$RowItem redirectUsageMonitor = new SettingsFragment$RowItem("Redirect usage for monitoring", "usage_redirect_for_monitoring", false);
            Debug.rows.add(redirectUsageMonitor);

            SettingsFragment$RowItem usageRedirectUrl = new SettingsFragment$RowItem(getString(R.string.settings_usage_monitor_url)) {
                @Override
                public void performAction() { showDialog(DIALOG_USAGE_MONITOR); }
            };
            Debug.rows.add(usageRedirectUrl);

            // Throws an unchecked exception out of onItemClick when tapped.
            SettingsFragment$RowItem initiateCrash = new SettingsFragment$RowItem("Crash") {
                @Override
                public void performAction() { throw new RuntimeException("Crash"); }
            };
            Debug.rows.add(initiateCrash);
            SettingsFragment$RowItem initiateRateMe = new SettingsFragment$RowItem("Show rate me prompt now") {
                @Override
                public void performAction() {
                    flipboardManager.showRateMeDialog((FlipboardActivity) getActivity());
                }
            };
            Debug.rows.add(initiateRateMe);

            SettingsFragment$RowItem initiateDirectInstall = new SettingsFragment$RowItem("Show update prompt now") {
                @Override
                public void performAction() {
                    flipboardManager.showUpdateDialog((FlipboardActivity) getActivity());
                }
            };
            Debug.rows.add(initiateDirectInstall);

            SettingsFragment$RowItem freezeFeedsCheck = new SettingsFragment$RowItem("freeze feeds", "freeze_feeds", false);
            Debug.rows.add(freezeFeedsCheck);

            SettingsFragment$RowItem ignoreHintTimeFreqCap = new SettingsFragment$RowItem("Ignore Hint Time Frequency Cap", "ignore_hint_time_freq_cap", false);
            Debug.rows.add(ignoreHintTimeFreqCap);

            SettingsFragment$RowItem ignoreSessionFreqCap = new SettingsFragment$RowItem("Ignore Session Frequency Cap", "ignore_hint_session_freq_cap", false);
            Debug.rows.add(ignoreSessionFreqCap);

            SettingsFragment$RowItem enableAllHints = new SettingsFragment$RowItem("Enable All Hints", "enable_all_hints", false);
            Debug.rows.add(enableAllHints);

            SettingsFragment$RowItem wipeHintsUsage = new SettingsFragment$RowItem("Wipe Hints Usage") {
                public void performAction() {
                    HintManager.instance.wipeHintsUsage();
                }
            };
            Debug.rows.add(wipeHintsUsage);

            SettingsFragment$RowItem enableAudio = new SettingsFragment$RowItem("Enable audio", "enable_audio", true);
            Debug.rows.add(enableAudio);

            SettingsFragment$RowItem enableImageSelectionInfo = new SettingsFragment$RowItem("Enable image selection info",
                    "enable_image_selection_overlay", false);
            Debug.rows.add(enableImageSelectionInfo);

            SettingsFragment$RowItem enableUsageV2 = new SettingsFragment$RowItem("Enable new usage v2 events", "enable_new_usage_v2_events", true);
            Debug.rows.add(enableUsageV2);
            SettingsFragment$RowItem enableTabletLayouts = new SettingsFragment$RowItem("Enable tablet profiles", "enable_tablet_profiles", true);
            Debug.rows.add(enableTabletLayouts);

            SettingsFragment$RowItem enableFlipNoAttrib = new SettingsFragment$RowItem("Enable flip without attribution", "enable_flip_no_attrib", false);
            Debug.rows.add(enableFlipNoAttrib);

            SettingsFragment$Category LogSettings = new SettingsFragment$Category(getString(R.string.settings_category_log));
            categories.add(LogSettings);

            // One toggle per log name, keyed "log_" plus the name; onSharedPreferenceChanged
            // strips that prefix again to switch the log on or off.
            for (String logCategory : Log.getNames()) {
                SettingsFragment$RowItem row = new SettingsFragment$RowItem(logCategory, "log_" + logCategory, false);
                LogSettings.rows.add(row);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onSharedPreferenceChanged(prefs,"fullscreen");
        onSharedPreferenceChanged(prefs, "application_mode");
        prefs.registerOnSharedPreferenceChangeListener(this);
        // Invalidates the list so every row is redrawn with values that other screens may have
        // changed while this one was paused.
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public void onPause() {
        super.onPause();
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        // Any one of these conditions restarts the whole application; the text mode counts when a
        // pick was made or when the stored mode differs from the value at open time.
        if (textModeChanged || initialTextOverrideMode != getTextOverrideMode() || needsRelaunch || changed || localeChanged) {
            FlipboardApplication.instance.restart();
        }
    }

    @Override
    public void onDestroy() {
        ((FlipboardActivity) getActivity()).onSettingsClosed();
        super.onDestroy();
    }

    /**
     * Handles a tap on a row: counts taps toward revealing the application mode row, flips the
     * stored value of toggle rows and then runs the row's action.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the manager reports busy, taps are ignored entirely, including the reveal count
        // and toggles.
        if (flipboardManager.isBusy()) {
            // block interaction with list
        } else {
            int type = adapter.getItemViewType(position);
            // Taken before the reveal below rebuilds the rows, which moves the later positions.
            SettingsFragment$RowItem row = adapter.getRow(position);

            if (type == 0) {
                // Only plain rows count; toggle rows and headers never advance the counter.
                versionTapCount++;

                // add app mode button if tapped
                if (versionTapCount >= 5 && FlipboardApplication.instance.isTablet &&
                        !FlipboardManager.instance.settingsPreferences.getBoolean("showAppMode", false)) {
                    ((FlipboardActivity) getActivity()).getToast().showWithIcon(R.drawable.toast_icon_done, getString(R.string.done));

                    // Stored in the shared settings preferences, so the reveal also holds for
                    // later openings of the screen and the check above stops it from repeating.
                    FlipboardManager.instance.settingsPreferences.edit().putBoolean("showAppMode", true).apply();
                    // The rebuilt rows include the application mode row in Personalization; the
                    // row taken above still refers to the tapped row from the old list.
                    buildRows();
                    adapter.notifyDataSetChanged();
                }
            }

            if (row.isToggle) {
                // Writes the inverse of the current value, using the row default when unset;
                // commit writes synchronously and notifies the registered listener, so
                // onSharedPreferenceChanged runs before the lines below.
                prefs.edit().putBoolean(row.preferenceKey, !prefs.getBoolean(row.preferenceKey, row.defaultChecked)).commit();
                // Looks up a check box through the activity's view tree and sets it from the value
                // just written, then notifies the adapter so every visible row is refreshed from
                // preferences.
                CheckBox cb = (CheckBox) getActivity().findViewById(R.id.check_box);
                cb.setChecked(prefs.getBoolean(row.preferenceKey, row.defaultChecked));
                adapter.notifyDataSetChanged();
            }
            // Runs for every row, toggles included, after any preference write above.
            row.performAction();
        }
    }

    /**
     * Applies a changed preference: fullscreen and orientation take effect immediately, several
     * keys only mark that a restart is needed, and log keys switch the named log. It is also
     * called by hand from onResume.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("fullscreen")) {
            if (sharedPreferences.getBoolean("fullscreen", false)) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (key.equals("application_mode")) {
            // When the key is unset the default of 2 is read, which is not 0, so the user's
            // orientation is allowed; only 0 locks portrait.
            if (prefs.getInt("application_mode", 2) == 0) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
            // Compares the tablet flag before and after the mode is recomputed from preferences;
            // only an actual switch between phone and tablet layout asks for a restart.
            boolean oldApplicationMode = FlipboardApplication.instance.isTablet;
            FlipboardApplication.instance.updateApplicationMode(sharedPreferences);
            if (oldApplicationMode != FlipboardApplication.instance.isTablet) {
                needsRelaunch = true;
            }
        } else if (key.equals("enable_ads") || key.equals("enable_audio")) {
            // Both ad and audio switches only take effect after a restart, which onPause performs.
            needsRelaunch = true; // takes effect after a relaunch
        } else if (key.equals("enable_all_hints")) {
            HintManager hm = HintManager.instance;
            if (hm.configHints != null) {
                // Setting the same hints config again makes the hint manager re-evaluate it under
                // the new enable_all_hints value; nothing happens while no config is loaded.
                hm.setConfigHints(hm.configHints); // Refresh the hints config based on this setting
            }
        } else if (key.equals("use_legacy_cover_stories")) {
            // the fetch is started through executeTask, while the section is marked for update
            // right away; the usage event is sent only when the setting is turned on.
            final Section latestStream = FlipboardManager.instance.currentUser.homeSection;
            // The fetch of the home section runs on a background task, so this callback returns on
            // the calling thread without waiting for it.
            FlipboardManager.instance.runInBackground("SettingsActivity:USE_LEGACY_COVER_STORIES", new Runnable() {
                public void run() {
                    latestStream.fetchNew(true);
                }
            });
            // Marked for update right away, independent of when the background fetch finishes.
            latestStream.setNeedsUpdate(true);
            if (sharedPreferences.getBoolean("use_legacy_cover_stories", false)) {
                UsageEvent usageEvent = new UsageEvent("event");
                usageEvent.set("id", "UserEnabledLegacyCoverStories");
                usageEvent.submit();
            }
        }

        // Strips four characters, the "log_" prefix, so a key of "log_network" switches the log
        // named "network".
        if (key.startsWith("log")) {
            Log.getLog(key.substring(4)).setEnabled(sharedPreferences.getBoolean(key, false));
        }
    }

    /**
     * Adds the application mode row to whichever category is passed, Personalization or Debug,
     * despite the parameter name.
     */
    private void addAppModeRow(SettingsFragment$Category Debug) {
        SettingsFragment$RowItem applicationMode = new SettingsFragment$RowItem(getString(R.string.settings_application_mode)) {
            @Override
            public void performAction() {
                showDialog(DIALOG_APPLICATION_MODE);
            }
        };
        Debug.rows.add(applicationMode);
    }

    /**
     * Maps the stored delay to its label index; with the default of 500 the result is 1, and a
     * value not in volumeDelays gives -1.
     */
    final int getVolumeDelayIndex() {
        return indexOf(volumeDelays, prefs.getInt("volume_flip_delay", 500));
    }

    /**
     * Same lookup for font size; the default of 100 gives index 1, while a stored 90 would give
     * -1.
     */
    final int getFontSizeIndex() {
        return indexOf(fontSizes, prefs.getInt("font_size", 100));
    }

    /**
     * 0 when the key was never written, which is the first entry of textOverrideModes.
     */
    private int getTextOverrideMode() {
        return prefs.getInt("text_override_mode", 0);
    }

    /**
     * Linear search that stops at the first match, or returns -1 when the value is absent; for
     * fontSizes and 125 it returns 2.
     */
    private static int indexOf(int[] array, int value) {
        int index = -1;
        for (int i = 0; index < 0 && i < array.length; i++) {
            if (array[i] == value) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Opens the per-service settings screen with the account's title, image, screen name and
     * service id; the account must not be null, since its service fields are read here. The result
     * comes back with request code 10.
     */
    public static void launchServiceSettings(Activity activity, String title, String serviceId, Account account) {
        Intent i = new Intent(activity, ServiceSettingsActivity.class);
        i.putExtra("account_name", title);
        i.putExtra("account_image", account.service.getImageUrl());
        i.putExtra("account_username", account.service.screenName);
        i.putExtra("account_id", serviceId);
        activity.startActivityForResult(i, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked without looking at the request code, so any screen returning this result
        // triggers a full rebuild.
        if (resultCode == ServiceSettingsActivity.RESULT_ACCOUNT_REMOVED) {
            buildRows();
            adapter.notifyDataSetChanged();
        } else if (requestCode == 12345 && resultCode == SwitchContentGuideActivity.RESULT_EDITION_CHANGED) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Chosen once at class load from the release flag; it is the fallback when no server URL is
     * stored and the value Reset writes back.
     */
    public static String defaultBaseUrl;
    public static final HashSet<String> baseUrls;
    static {
        if (FlipboardManager.isChinaRelease) {
            defaultBaseUrl = "https://china.pagefold.example";
        } else {
            defaultBaseUrl = "https://prod.pagefold.example";
        }
        // Built-in choices for the server URL dialog; they are merged with user-added URLs each
        // time the dialog opens and are never written to preferences.
        baseUrls = new HashSet<String>(Arrays.asList("https://prod.pagefold.example", "https://laika.pagefold.example",
                "https://bogus.pagefold.example", "https://crystal.pagefold.example", "https://china.pagefold.example",
                "https://staging.pagefold.example", "https://beta.pagefold.example", "https://prodfosho.pagefold.example"));
    }

    /**
     * Read at each call, so the default follows the debug tracking flag at the moment the dialog
     * opens or Reset is pressed.
     */
    public static String getAdServerBaseUrl() {
        return FlipboardManager.instance.isDebugTracking? "https://ad-beta.pagefold.example" : "https://ad.pagefold.example";
    }

    /**
     * Built-in ad server choices, merged with user-added ones in the ad server dialog.
     */
    public static final HashSet<String> adBaseUrls = new HashSet<String>(Arrays.asList(
            "https://ad-beta.pagefold.example",
            "https://ad.pagefold.example"
    ));

    /**
     * Builds one alert dialog, configures its items, buttons and listener according to the id,
     * then shows it; listeners write results into prefs, where the change listener picks them up
     * while resumed.
     */
    final void showDialog(int id) {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        switch (id) {
            // The highlighted item comes from the stored delay; picking item i stores
            // volumeDelays[i], for example 1500 for the third label.
            case DIALOG_VOLUME_DELAY: {
                dialog.setTitle(R.string.settings_volume_flip_delay_title);
                dialog.setItems(volumeDelayLabels, getVolumeDelayIndex());
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onItemSelected(DialogFragment dialogFragment, int which) {
                        SettingsFragment.this.prefs.edit().putInt("volume_flip_delay", volumeDelays[which]).commit();
                    }
                };
            }
            break;
            case DIALOG_ORIENTATION: {
                dialog.setTitle(R.string.settings_flip_orientation);
                // The index itself is stored as flip_orientation, and an unset value highlights
                // the third entry.
                dialog.setItems(new String[] {
                        getString(R.string.settings_flip_orientation_vertical),
                        getString(R.string.settings_flip_orientation_horizontal),
                        getString(R.string.settings_flip_orientation_auto)
                }, prefs.getInt("flip_orientation", 2));
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onItemSelected(DialogFragment dialogFragment, int which) {
                        SettingsFragment.this.prefs.edit().putInt("flip_orientation", which).commit();
                    }
                };
            }
            break;
            case DIALOG_APPLICATION_MODE: {
                dialog.setTitle(R.string.settings_application_mode);
                // Stored modes are clamped to at most 1, so the unset default of 2 highlights the
                // second entry; a pick stores 0 or 1.
                dialog.setItems(new String[] {
                        getString(R.string.settings_application_mode_phone),
                        getString(R.string.settings_application_mode_tablet)
                }, Math.min(1, prefs.getInt("application_mode", 2)));
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onItemSelected(DialogFragment dialogFragment, int which) {
                        SettingsFragment.this.prefs.edit().putInt("application_mode", which).commit();
                    }
                };
            }
            break;
            case DIALOG_IMAGE_QUALITY: {
                dialog.setTitle(R.string.settings_image_quality);
                String[] imageQualityModes = FlipboardManager.isChinaRelease? new String[] {
                        getString(R.string.settings_images_always),
                        getString(R.string.settings_images_on_demand),
                        getString(R.string.settings_images_wifi_only_china)
                } : new String[] {
                        getString(R.string.settings_images_always),
                        getString(R.string.settings_images_on_demand),
                        getString(R.string.settings_images_wifi_only)
                };
                // Translates the network manager's current mode into a list index; an unknown mode
                // leaves the index at -1.
                String defaultMode = NetworkManager.instance.imageLoadingMode;
                int index = -1;
                if (defaultMode.equals("enabled")) {
                    index = 0;
                } else if (defaultMode.equals("ondemand")) {
                    index = 1;
                } else if (defaultMode.equals("disabled")) {
                    index = 2;
                }
                dialog.setItems(imageQualityModes, index);
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onItemSelected(DialogFragment dialogFragment, int which) {
                        // Reverse of the mapping above: 0 and any other value give "enabled", 1
                        // gives "ondemand", 2 gives "disabled"; the mode is set on the network
                        // manager rather than written here.
                        String qualityMode = "enabled";
                        if (which == 1) {
                            qualityMode = "ondemand";
                        } else if (which == 2) {
                            qualityMode = "disabled";
                        }
                        NetworkManager.instance.setImageLoadingMode(qualityMode);
                    }
                };
            }
            break;
            case DIALOG_SELECT_SERVER_URL: {
                // A copy, so the built-in URLs are not added to the stored set itself.
                final HashSet<String> urls = new HashSet<String>(prefs.getStringSet("server_base_urls", new HashSet<String>()));
                urls.addAll(baseUrls);
                String selectedUrl = prefs.getString("server_baseurl", defaultBaseUrl);
                // HashSet order is not defined, so the listed order of URLs can differ between
                // openings; the array is captured so a picked index maps to the URL that was
                // shown.
                final String[] urlArray = urls.toArray(new String[urls.size()]);
                int index = 0;
                // Finds the stored URL's position by linear search through the shown array.
                while (index < urlArray.length && !selectedUrl.equals(urlArray[index])) {
                    ++index;
                }
                dialog.setItems(urlArray, index);
                dialog.positiveButton = "Add";
                dialog.neutralButton = "Reset";
                dialog.negativeButton = "Cancel";

                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onItemSelected(DialogFragment dialogFragment, int which) {
                        SettingsFragment.this.prefs.edit().putString("server_baseurl", urlArray[which]).commit();
                    }

                    @Override
                    public void onNeutralClick(DialogFragment dialogFragment) {
                        // Reset empties the copy, stores it as the empty custom list and points
                        // the server URL back at the default, so only the built-in URLs remain.
                        urls.clear();
                        SettingsFragment.this.prefs.edit().putStringSet("server_base_urls", urls).putString("server_baseurl", defaultBaseUrl).commit();
                    }

                    @Override
                    public void onPositiveClick(DialogFragment dialogFragment) {
                        // Add opens a second dialog, which stores the new URL and also selects it.
                        showDialog(DIALOG_ADD_SERVER_URL);
                    }
                };
            }
            break;
            case DIALOG_AD_SERVER_URL: {
                // Same flow as the server URL dialog, using the ad server keys and the ad
                // defaults.
                final HashSet<String> urls = new HashSet<String>(prefs.getStringSet("ad_server_base_urls", new HashSet<String>()));
                urls.addAll(adBaseUrls);
                String selectedUrl = prefs.getString("adserver_baseurl", getAdServerBaseUrl());
                final String[] urlArray = urls.toArray(new String[urls.size()]);
                int index = 0;
                while (index < urlArray.length && !selectedUrl.equals(urlArray[index])) {
                    ++index;
                }
                dialog.setItems(urlArray, index);
                dialog.positiveButton = "Add";
                dialog.neutralButton = "Reset";
                dialog.negativeButton = "Cancel";

                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onItemSelected(DialogFragment dialogFragment, int which) {
                        SettingsFragment.this.prefs.edit().putString("adserver_baseurl", urlArray[which]).commit();
                    }

                    @Override
                    public void onNeutralClick(DialogFragment dialogFragment) {
                        urls.clear();
                        SettingsFragment.this.prefs.edit().putStringSet("ad_server_base_urls", urls).putString("adserver_baseurl",
                                SettingsFragment.getAdServerBaseUrl()).commit();
                    }

                    @Override
                    public void onPositiveClick(DialogFragment dialogFragment) {
                        showDialog(DIALOG_ADD_AD_SERVER_URL);
                    }
                };
            }
            break;
            case DIALOG_AD_SERVER_INTERNAL_URL: {
                // Edits a free-text URL; the positive button stores whatever was typed and the
                // neutral button writes the fixed default back.
                final String defaultKey = "http://flint01.beta.live.pagefold.example:35468";
                final EditText input = new EditText(getActivity());
                input.setText(prefs.getString("adserver_internal_baseurl", defaultKey));
                dialog.title = "Ad Server Internal URL";
                dialog.customView = input;
                dialog.positiveButton = "Clear";
                dialog.neutralButton = "Default";
                dialog.negativeButton = "Cancel";
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onPositiveClick(DialogFragment dialogFragment) {
                        SettingsFragment.this.prefs.edit().putString("adserver_internal_baseurl", input.getText().toString()).commit();
                    }

                    @Override
                    public void onNeutralClick(DialogFragment dialogFragment) {
                        SettingsFragment.this.prefs.edit().putString("adserver_internal_baseurl", defaultKey).commit();
                    }
                };
            }
            break;
            case DIALOG_FONT_SIZE: {
                dialog.setTitle(R.string.settings_font_size);
                dialog.setItems(fontSizeLabels, getFontSizeIndex());
                dialog.listener = new SettingsFragment$57(this, this);
            }
            break;
            case DIALOG_TEXT_OVERRIDE_MODE: {
                dialog.title = "Text Override Mode";
                // The highlighted item is the stored mode index, 0 when unset.
                dialog.setItems(textOverrideModes, getTextOverrideMode());
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onItemSelected(DialogFragment dialogFragment, int which) {
                        SettingsFragment.this.prefs.edit().putInt("text_override_mode", which).commit();
                        // Set even when the same mode is picked again, so onPause restarts after
                        // any pick.
                        SettingsFragment.this.textModeChanged = true;
                    }
                };
            }
            break;
            case DIALOG_ANALYTICS: {
                dialog.title = "Analytics";
                // Stores the picked index; 0 is assumed when unset.
                dialog.setItems(analyticsTrackers, prefs.getInt("analytics_tracker", 0));
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onItemSelected(DialogFragment dialogFragment, int which) {
                        SettingsFragment.this.prefs.edit().putInt("analytics_tracker", which).commit();
                    }
                };
            }
            break;
            case DIALOG_LOCALES: {
                dialog.title = "Locale Override";
                // The first and last entries are special: the first clears the override and the
                // last is ignored when picked; every entry between them is stored as is.
                String[] locales = new String[] { "System Provided", "en_US", "en_UK","en_AU", "en_CA", "fr_FR",
                        "de_DE", "es_ES", "it_IT", "nl_NL", "ja_JP", "zh_CN", "zh_TW", "zh_HK",
                        "ko_KR", "pt_BR", "pt_PT", "Custom..." };
                final String selected = prefs.getString("locale_override", null);
                int index = 0;
                // Starts at 1 so the first entry is never matched against the stored value; an
                // index of 0 then means either no override or a value outside the list.
                for (int i = 1; i < locales.length; i++) {
                    if (locales[i].equals(selected)) {
                        index = i;
                    }
                }
                final String[] shownLocales;
                // A stored value outside the list is put in front as an extra entry, so index 0
                // highlights it and every listed locale shifts one position down.
                if (index == 0 && selected != null && !selected.equals(locales[0])) {
                    // Show the custom override currently in use as the first entry
                    shownLocales = new String[locales.length + 1];
                    shownLocales[0] = selected;
                    System.arraycopy(locales, 0, shownLocales, 1, locales.length);
                } else {
                    shownLocales = locales;
                }
                dialog.setItems(shownLocales, index);
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onItemSelected(DialogFragment dialogFragment, int which) {
                        String locale = shownLocales[which];
                        // Picking the locale that is already stored writes nothing.
                        if (locale.equals(selected)) {
                            return;
                        }
                        if (locale.equals("System Provided")) {
                            // Removing the key rather than storing a value makes the next read
                            // return null, the no-override state.
                            SettingsFragment.this.prefs.edit().remove("locale_override").commit();
                        } else if (!locale.equals("Custom...")) {
                            SettingsFragment.this.prefs.edit().putString("locale_override", locale).commit();
                        }
                    }
                };
            }
            break;
            case DIALOG_LOCATION: {
                dialog.title = "Location Override";
                String[] locations = new String[]{"No Override", "China"};
                // Highlights the second entry whenever any override is set on the network manager.
                dialog.setItems(locations, NetworkManager.instance.locationOverride == null ? 0 : 1);
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onItemSelected(DialogFragment dialogFragment, int which) {
                        String newLocation = which == 0 ? null : "China";
                        // Written to preferences and also set on the network manager directly, so
                        // it applies at once without waiting for a reread.
                        SettingsFragment.this.prefs.edit().putString("override_china_location", newLocation).commit();
                        NetworkManager.instance.locationOverride = newLocation;
                    }
                };
            }
            break;
            case DIALOG_RSS_HTML: {
                dialog.title = "RSS HTML location";
                final EditText input = new EditText(getActivity());
                // An empty string is both the read default and what Default writes back.
                input.setText(prefs.getString("override_rss_html", ""));
                dialog.customView = input;
                dialog.positiveButton = "OK";
                dialog.neutralButton = "Default";
                dialog.negativeButton = "Cancel";
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onPositiveClick(DialogFragment dialogFragment) {
                        String override = input.getText().toString();
                        // apply writes asynchronously, unlike the commit used by the list dialogs,
                        // but registered listeners are still notified.
                        prefs.edit().putString("override_rss_html", override).apply();
                    }

                    @Override
                    public void onNeutralClick(DialogFragment dialogFragment) {
                        String override = "";
                        prefs.edit().putString("override_rss_html", override).apply();
                    }
                };
            }
            break;
            case DIALOG_AD_MANAGER: {
                dialog.title = "Ad manager location";
                final EditText input = new EditText(getActivity());
                // OK stores the typed location; Default writes this fixed value back.
                final String defaultAdManagerLocation = "http://cdn.pagefold.example/flipmag-beta/flipmag/adManager.js";
                input.setText(prefs.getString("admanager_location", defaultAdManagerLocation));
                dialog.customView = input;
                dialog.positiveButton = "OK";
                dialog.neutralButton = "Default";
                dialog.negativeButton = "Cancel";
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onPositiveClick(DialogFragment dialogFragment) {
                        prefs.edit().putString("admanager_location", input.getText().toString()).apply();
                    }

                    @Override
                    public void onNeutralClick(DialogFragment dialogFragment) {
                        prefs.edit().putString("admanager_location", defaultAdManagerLocation).apply();
                    }
                };
            }
            break;
            case DIALOG_SELECT_FLIPMAG_HOST_URL: {
                dialog.title = "Enter host url";
                final EditText input = new EditText(getActivity());
                // The same fixed value is used as the read default and written back by Default.
                input.setText(prefs.getString("flipmag_proxy_server", "http://cdn.pagefold.example/flipmag-beta/flipmag"));
                dialog.customView = input;
                dialog.positiveButton = "OK";
                dialog.neutralButton = "Default";
                dialog.negativeButton = "Cancel";
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onPositiveClick(DialogFragment dialogFragment) {
                        prefs.edit().putString("flipmag_proxy_server", input.getText().toString()).apply();
                    }

                    @Override
                    public void onNeutralClick(DialogFragment dialogFragment) {
                        prefs.edit().putString("flipmag_proxy_server", "http://cdn.pagefold.example/flipmag-beta/flipmag").apply();
                    }
                };
            }
            break;
            case DIALOG_USAGE_MONITOR: {
                dialog.setTitle(R.string.settings_usage_monitor_url);
                final EditText input = new EditText(getActivity());
                // OK stores the typed URL; Default writes the same fixed value used as the read
                // default.
                String defaultUrl = "http://monitor.eng.live.pagefold.example:8080";
                input.setText(prefs.getString("usage_redirect_monitor_baseurl", defaultUrl));
                dialog.customView = input;
                dialog.positiveButton = "OK";
                dialog.neutralButton = "Default";
                dialog.negativeButton = "Cancel";
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onPositiveClick(DialogFragment dialogFragment) {
                        prefs.edit().putString("usage_redirect_monitor_baseurl", input.getText().toString()).apply();
                    }

                    @Override
                    public void onNeutralClick(DialogFragment dialogFragment) {
                        prefs.edit().putString("usage_redirect_monitor_baseurl", "http://monitor.eng.live.pagefold.example:8080").apply();
                    }
                };
            }
            break;
            case DIALOG_ADD_SERVER_URL: {
                dialog.setTitle(R.string.settings_add_server_url);
                final EditText input = new EditText(getActivity());
                // Prefilled with the scheme and domain suffix so only the host part needs typing.
                String defaultUrl = "https://.pagefold.example";
                input.setTextColor(Color.WHITE);
                input.setInputType(208);
                input.setSingleLine(true);
                input.setText(defaultUrl);
                // Index 8 is the length of the scheme prefix, placing the cursor between it and
                // the domain suffix.
                input.setSelection(8); // after https://
                dialog.customView = input;
                dialog.positiveButton = "Add";
                dialog.negativeButton = "Cancel";
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onPositiveClick(DialogFragment dialogFragment) {
                        String newBaseUrl = input.getText().toString();
                        // A new set is built and stored because the set returned by getStringSet
                        // must not be modified in place; the added URL also becomes the selected
                        // one.
                        Set<String> urls = new HashSet<String>(prefs.getStringSet("server_base_urls", new HashSet<String>()));
                        urls.add(newBaseUrl);
                        SettingsFragment.this.prefs.edit().putStringSet("server_base_urls", urls).putString("server_baseurl", newBaseUrl).commit();
                    }
                };
            }
            break;
            case DIALOG_ADD_AD_SERVER_URL: {
                dialog.setTitle(R.string.settings_add_server_url);
                final EditText input = new EditText(getActivity());
                String defaultUrl = "http://.pagefold.example";
                input.setTextColor(Color.WHITE);
                input.setInputType(208);
                input.setSingleLine(true);
                input.setText(defaultUrl);
                // Index 7 is the length of this shorter scheme prefix, so the cursor lands just
                // before the domain suffix.
                input.setSelection(7); // after http://
                dialog.customView = input;
                dialog.positiveButton = "Add";
                dialog.negativeButton = "Cancel";
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onPositiveClick(DialogFragment dialogFragment) {
                        String newBaseUrl = input.getText().toString();
                        // Same copy-then-store step as above, using the ad server keys.
                        Set<String> urls = new HashSet<String>(prefs.getStringSet("ad_server_base_urls", new HashSet<String>()));
                        urls.add(newBaseUrl);
                        SettingsFragment.this.prefs.edit().putStringSet("ad_server_base_urls", urls).putString("adserver_baseurl", newBaseUrl).commit();
                    }
                };
            }
            break;
            case DIALOG_APPLICATION_RELAUNCH: {
                // Only the positive button restarts; the negative button closes the dialog without
                // changes.
                dialog.title = "Relaunch Required";
                dialog.message = "Relaunching Pagefold is required for this change to take effect.";
                dialog.negativeButton = "Now Now";
                dialog.positiveButton = "Relaunch";
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onPositiveClick(DialogFragment dialogFragment) {
                        FlipboardApplication.instance.restart();
                    }
                };
            }
            break;
            // An unknown id still reaches the show call below, with an unconfigured dialog.
            default:
                break;
        }
        // Every dialog is shown under the same fragment tag on the activity's support fragment
        // manager.
        dialog.show(getActivity().getSupportFragmentManager(), "alertDialog");
    }
}
