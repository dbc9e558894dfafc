/*
 * Data for one hint read from the hints config. Its two getters turn the title and message keys
 * into text through FlipboardManager's remote config values, so the shown wording follows that
 * config rather than the hint entry.
 */
package flipboard.objs;

import java.util.List;

import flipboard.service.FlipboardManager;

/**
 * One hint: where it shows (target or targets, the names the screens ask for), how (type), when
 * (conditions checked once, showConditions on each show, versions, device types, languages and
 * locales), and what it says (keys into the dynamic strings). x and y size and place a pulse;
 * delay and duration are in seconds. A negative minVersion or maxVersion is no bound.
 */
public class ConfigHints$Hint extends Base {
    public static final String TYPE_PULSE = "pulse";
    public static final String TYPE_DIALOG = "dialog";
    public static final String TYPE_LIGHTBOX = "lightbox";

    public String id;
    public String type;
    public boolean enabled;
    /**
     * Starts at -1, the no-bound value, so a hint that never sets the bound is unbounded on that
     * side.
     */
    public int minVersion = -1;
    public int maxVersion = -1;
    public List<String> deviceTypes;
    public List<String> languages;
    public List<String> locales;
    public List<ConfigHints$Condition> conditions;
    public List<ConfigHints$Condition> showConditions;
    public String target;
    public List<String> targets;
    public boolean ignoreFrequencyCap;
    public float x;
    public float y;
    public float delay;
    public float duration;
    public String titleKey;
    public String messageKey;
    public String positiveButtonKey;
    public String negativeButtonKey;
    public String url;

    /**
     * Looked up on every call, so the text follows the current remote config; the key is passed on
     * unchecked, even when null.
     */
    public String getTitle() {
        return FlipboardManager.instance.getRemoteConfigValue(titleKey);
    }

    public String getMessage() {
        return FlipboardManager.instance.getRemoteConfigValue(messageKey);
    }
}
