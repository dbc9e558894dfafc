/*
 * Collects the context sent with each usage event: session, build, user, device, locale,
 * experiment and edition details. The second constructor reads them all at once from the manager
 * singletons, the package manager, Build and the default Locale, so those managers and a current
 * user must exist before an event is built. The no-argument constructor leaves every field unset.
 */
package flipboard.objs;

import android.content.pm.PackageManager;
import android.os.Build;

import flipboard.abtest.Experiments;
import flipboard.service.FlipboardManager;
import flipboard.usage.UsageManagerV2;
import flipboard.util.Log;

import java.util.Locale;

public class UsageEventV2$Properties {
    public String sessionId;
    public int buildNumber;
    public long timestamp;
    public int sessionNumber;
    public String userId;
    public String platform;
    public String deviceModel;
    public String osVersion;
    public String deviceManufacturer;
    public String appVariant;
    public String sessionIdentifier;
    public String language;
    public String countryCode;
    public String locale;
    public String experiments;
    public String region;
    public String partnerId;

    public UsageEventV2$Properties() {
    }

    public UsageEventV2$Properties(FlipboardManager flipboardManager) {
        this.sessionIdentifier = flipboardManager.deviceUdid;
        this.sessionId = UsageManagerV2.instance.sessionId;
        int buildNumber = 0;
        // The installed package's version code; without package info it is logged and stays 0.
        try {
            buildNumber = flipboardManager.context.getPackageManager().getPackageInfo(flipboardManager.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.main.warningTrace(e);
        } finally {
            this.buildNumber = buildNumber;
        }
        // Creation time in milliseconds since the epoch, not the time the event is sent.
        this.timestamp = System.currentTimeMillis();
        this.sessionNumber = UsageManagerV2.instance.sessionNumber;
        // Read through the static instance rather than the passed-in manager; a null currentUser
        // here throws NullPointerException.
        this.userId = FlipboardManager.instance.currentUser.uid;
        this.platform = "android";
        // The release name, a slash, then the SDK level number.
        this.osVersion = Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
        this.deviceManufacturer = Build.MANUFACTURER;
        this.deviceModel = Build.MODEL;
        this.appVariant = flipboardManager.flavor;
        Locale locale = Locale.getDefault();
        // For example "en_US" as the locale, with "en" as the language and "US" as the country.
        this.locale = locale.toString();
        this.language = locale.getLanguage();
        this.countryCode = locale.getCountry();
        this.experiments = Experiments.getSummary();
        // region stays null unless isChinaRelease is set.
        if (FlipboardManager.isChinaRelease) {
            this.region = "china";
        }
        // An empty string, not null, when no edition is selected.
        this.partnerId = FlipboardManager.instance.selectedEdition != null ? FlipboardManager.instance.selectedEdition.id : "";
    }
}
