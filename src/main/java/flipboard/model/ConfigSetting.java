package flipboard.model;

import flipboard.abtest.PseudoRandom;
import flipboard.json.FLObject;
import flipboard.objs.Base;
import flipboard.service.FlipboardManager;
import flipboard.util.JavaUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The initializers below apply whenever an instance is built through the implicit no-argument
 * constructor. Fields without one start as null, 0 or false.
 */
public class ConfigSetting extends Base {

    public String WebViewRefererString;

    public String getWebViewRefererString() {
        // Replaces "%@" with "%s" so the value works with String.format, e.g. "ref %@" becomes
        // "ref %s". A null field gives "" rather than null.
        return WebViewRefererString != null ? WebViewRefererString.replace("%@", "%s") : "";
    }

    /**
     * Values are themselves ConfigSetting, so each entry may carry any field of this class.
     */
    public Map<String, ConfigSetting> idioms;

    public Map<String, ConfigSetting> variants;

    public Map<String, ConfigSetting> stores;

    public boolean allowMetaDataRequestForSections = true;

    // whether clients should create a request for back fill after social following
    public boolean allowBackFillForSocialFollow = true;

    public int FeedFetchInitialItemCount = 10;

    public int FeedFetchLoadMoreItemCount = 20;

    public int MaxSavedItemCount = 30;

    public int FeedFetchLoadMorePagesFromEndCount = 10;

    public String AppUpdateAlertTitle;

    public String AppUpdateAlertMessage;

    public String AppUpdateRequiredAlertTitle;

    public String AppUpdateRequiredAlertMessage;

    public int InfoPageVersion;

    public String InfoPageHTML;

    public String InfoPageLandscapeHTML;

    public int InfoPageMaxCount;

    public int ShortenedURLCharacterCount;

    public boolean AdvertiseReferer;

    public boolean AdvertiseUserAgent;

    public boolean EnableHelpshift = true;

    public String HelpURLString;

    public String MagazinesHelpURLString;

    public String AccountHelpURLString;

    public String SectionPickerFlipboardIconImageURLString;

    public String SectionPickerFolderIconImageURLString;

    public String FlipboardCDNHost;

    public boolean AllowRetinaPadSnapshots;

    public boolean AllowMultiCoreRetinaSnapshots;

    public boolean AllowSingleCoreFlipmagRetinaSnapshots;

    public boolean AllowRetinaPadFlipmagSnapshots;

    public boolean AllowRetinaPadFlipmagPreloadedSnapshots;

    public boolean AllowFourInchRetinaSnapshots;

    public String FlipItLaterFeedIdentifier;

    public int FlipboardAccountPullInterval;

    public String FlipmagBaseURLMatchString;

    public String CoverStoriesFeedIdentifier;

    public String TermsOfUseURLString = "";

    public String PrivacyPolicyURLString = "";

    public boolean GoogleReaderDisabled;

    public int GoogleReaderMaxDisplayedUnreadCount;

    public boolean DisableShareAddedSections;

    public boolean DisableMagazineLikes = true;

    public String UsageHost;

    public boolean DisablePeerToPeerSharing;

    public List<ConfigSetting$MagazineCategory> MagazineCategories;

    public boolean EnableCoverStoriesInterstitials = true;

    public String AppLatestVersion;

    public String AppMinimumVersion;

    public String AppDownloadURL;

    public String AppDownloadURLChina;

    public String AppID;

    public List<String> TopicCountryCodes;

    public List<String> TopicLanguageCodes;

    public List<String> TopicLocales;

    public int MinimumTopicPickerCount = 5;

    public String FeedTemplateHTMLURLString;

    public String FeedTemplateCSSURLString;

    public String FeedTemplateCSSURLStringLarge;

    public String FeedTemplateCSSURLStringXLarge;

    public String EmbeddedYoutubeHTMLFormatString;

    public String EmbeddedVimeoHTMLFormatString;

    public String EmbeddedHTML5VideoFormatString;

    public ConfigSetting$EmbeddedVideoHTMLFormats EmbeddedVideoHTMLFormatStrings;

    public int TopLevelAccountSubsectionMaximumAge;

    public float AudioPlayerPlaybackButtonLifetime;

    public float HeartbeatInterval;

    public float MediumSearchDelayInterval;

    public float MarkLastPageReadDelay;

    public float FeedFetchTimeoutInterval;

    public int FeedFetchLibraryTimeoutInterval = 100;

    public float InactiveAutomaticReloadInterval;

    public float ForcedTOCReloadInterval;

    public float UsageSendFirstInterval;

    public float UsageSendRepeatInterval;

    public float UsageSessionRefreshInterval;

    public boolean DisableFirstLaunchLightboxes = false;

    public boolean ForceHideFlipButton = false;

    public boolean DisableContentSearch = false;

    public int FirstFlipsPerDayLimit = 2;

    public float InactiveInStoreResetInterval;

    public String InStoreLightboxURL;

    public int MaxUpdateAlerts;

    public boolean forceUpgradeHiddenLauncherIconBuild;

    public int forceUpgradeHiddenLauncherIconBuildAfterViewSectionOrItemCount;

    public float AlsoFlippedUserSampleSize = 0.2f;

    public int TopStoriesLayoutFrequency;

    public int TopStoriesRequestCount;

    public int ActivityRequestMaxItemsCount;

    public int RefetchSectionsAndConfigJSONBackgroundDuration;

    public boolean LogStartFlipTime = true;

    public float PerformanceUsageSample = 1.0f;

    public long PauseNetworkAfterBackgroundedDelay = 60;

    /**
     * Copies the field above at construction, so that field must stay declared first; otherwise
     * this would read 0. Only the starting value is shared, and later changes to one do not touch
     * the other.
     */
    public long PauseNetworkAfterBackgroundedDelayWifi = PauseNetworkAfterBackgroundedDelay;

    //////////////
    // RATE ME //
    //////////////

    /**
     * If true then the user must be declared as happy before the "Rate Me" dialog is presented.
     */
    public boolean DisplayRateMeOnlyIfHappyUser = true;

    /**
     * The minimum number of days since the user most recently experienced a crash before he or she is considered happy.
     */
    public int HappyUserMinimumDaysSinceLastCrash = 7;

    /**
     * The minimum number of flips since the user most recently experienced a crash before he or she is considered happy.
     */
    public int HappyUserMinimumFlipsSinceLastCrash = 70;

    /**
     * The minimum number of detail views since the user most recently experienced a crash before he or she is considered happy.
     */
    public int HappyUserMinimumDetailViewsSinceLastCrash = 2;

    /**
     * Whether the user must have their own locale in order to be considered happy.
     */
    public boolean HappyUserHasOwnLocale = true;

    /**
     * The minimum number of services the user must have connected in order to be considered happy, or 0 if such a condition does not apply.
     */
    public int HappyUserMinimumConnectedServices = 0;

    /**
     * The number of days preceding the most recent day of app usage that will be considered when evaluating the minimum active use requirement.
     */
    public int ActiveUserMinimumAppUsesPeriod = 7;

    /**
     * The minimum number of days on which the app must have been used within ActiveUserMinimumAppUsesPeriod days of the most recent day of app usage in order for the user to be considered active.
     */
    public int ActiveUserMinimumAppUsesLastPeriod = 4;

    /**
     * The minimum number of magazines the user must have added in order to be considered active.
     */
    public int ActiveUserMinimumMagazineCount = 1;

    /**
     * Whether the user must have created an account in order to be considered active.
     */
    public boolean ActiveUserHasAccount = true;

    public String TrustedWebViewDomainPattern;

    public float MinTimeToDisplayRateMe;

    public float MinTimeToDisplayRateMeAfterRateLater;

    public int MinLaunchesToDisplayRateMe;

    public int MinLaunchesToDisplayUpdate;

    /**
     * A comma-delimited list of the permissions to request from a user when using Facebook's single sign-on feature.
     */
    public String FacebookSingleSignOnPermissions = "publish_stream,read_stream,user_photos,friends_photos,user_likes,user_groups,read_friendlists,manage_pages,email";

    public FLObject PushNotificationSettingsDefaults;

    public boolean NanoInlineAML;

    public long NotificationIdRefreshOnServerInterval;

    /**
     * InlineAMLSampleRate is clamped to [0, 1]. At 0 or 1 the answer is fixed and the device id is
     * never read. In between, the threshold is the rate times 1000, truncated, e.g. 0.2555 gives
     * 255.
     */
    public boolean shouldUseInlineAML() {
        float sampleRate = JavaUtil.clamp(InlineAMLSampleRate, 0, 1);
        if (sampleRate == 0) {
            return false;
        } else if (sampleRate == 1) {
            return true;
        }

        String udid = FlipboardManager.instance.deviceUdid;
        int key = 26;
        int multiplier = 1000;
        int threshold = (int) (sampleRate * multiplier);
        return PseudoRandom.isInBucket(key, udid, multiplier, 1, threshold);
    }

    public List<String> PushNotificationSettings;

    public String FacebookSingleSignOnReadPermissions = "read_stream,user_photos,friends_photos,user_likes,user_groups,read_friendlists,email";

    public String FacebookSingleSignOnPublishPermissions = "publish_stream,manage_pages";

    public List<String> DomainBlacklist;

    public List<String> SystemFontLanguages;

    public boolean NotificationsEnabled = true;

    public long MagazineFetchInterval = 0L;

    public String GoogleNotificationSenderID = "YOUR_GCM_SENDER_ID";

    public int DaydreamFeedFetchInterval = 600;

    public int DaydreamFeedFetchIntervalMax = 7200;

    public FLObject DefaultTextSizeOverridesForDeviceVersions;

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on this default throws
     * UnsupportedOperationException.
     */
    public List<String> PhotoSaveDomainBlacklist = Arrays.asList("www.500px.com");

    public String UsageV2Host = "https://ue.app.example/usage";

    public String BetaUsageV2Host = "https://ue-test.app.example/usage";

    /**
     * Defaults to 1, so shouldUseInlineAML returns true unless a lower rate is set.
     */
    public float InlineAMLSampleRate = 1f;

    public List<ConditionalSection> ConditionalFirstLaunchSections;

    public Map<String, ConfigSetting$GeoCountryCode> geoCountryCode;

    ///////////////
    // FIRST RUN //
    ///////////////

    public boolean FirstRunNotificationEnabled = false;

    // Wait 1 day before the first notification
    public long FirstRunNotificationInitialDelay = 24 * 60 * 60;

    // 4 days after the initial notification
    public long FirstRunNotificationRepeatDelay = 4 * 24 * 60 * 60;

    // Send the notification 3 times total before giving up
    public int FirstRunNotificationMaxTimes = 3;

    public boolean FirstRunSurveyNotificationEnabled = false;

    public String FirstRunSurveyNotificationUrl = "https://www.surveymonkey.com/s/KH2NQC9";

    ///////////////
    //    Other  //
    ///////////////

    public int SavedSectionStateValidTime = 300; // In seconds

    public boolean WidgetLogoHintEnabled = false;

    public boolean FlipboardAccountRequiredFromFDL = true;

    /**
     * Whether to send a modified user agent string for tablets on service login.
     */
    public boolean ModifyUserAgentForTabletServiceLogin = true;

    public String NYTSubscribeLinkKindle = "http://www.amazon.com/gp/mas/dl/android?p=com.nytimes.android&ref=mas_pm_The_New_York_Times";

    /**
     * Whether to allow Bitmap regionDecoder
     */
    public boolean AllowBitmapRegionDecoder = false;

    /**
     * Whether to recycle the Bitmap regionDecoder
     */
    public boolean RecycleBitmapRegionDecoder = false;

    /**
     * For turning on and off the magazines feature
     */

    public boolean MagazineEnabled = true;

    /**
     * The maximum number of email addresses that can be sent in a lookup request.
     */
    public int MaxNumberEmailsPerLookupRequest = 100;
}
