/*
 * Picks and displays configured hints for named anchor views. setConfigHints filters the config's
 * hints by version, device idiom, language, locale and usage conditions, and indexes the survivors
 * by target. registerAnchor maps target names to views. showHint takes the first hint for a target
 * that passes its conditions and frequency caps, claims a single showing slot and presents the
 * hint as a pulse overlay, an alert dialog or a lightbox screen. finishHint frees the slot and,
 * for a real show, updates the session count, the last show time and the usage counter. Until
 * setConfigHints has run, showHint does nothing.
 */
package flipboard.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.LightBoxHintActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.flipping.FlipUtil;
import flipboard.gui.hints.PulseHintView;
import flipboard.gui.hints.PulseHintView$1;
import flipboard.gui.hints.PulseHintView$2;
import flipboard.io.UsageManager;
import flipboard.objs.ConfigHints;
import flipboard.objs.ConfigHints$Condition;
import flipboard.objs.ConfigHints$Hint;
import flipboard.objs.Magazine;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HintManager {

    public static final Log log = Log.getLog("hint");

    /**
     * Set by each constructor call, so the most recently built manager is the one others reach.
     */
    public static HintManager instance;
    /**
     * The one-hint slot: showHint sets it under this object's lock, and only finishHint clears it;
     * volatile so the unlocked pre-check sees the latest value.
     */
    public volatile boolean hintShowing;
    /**
     * Null until setConfigHints runs; a hint naming several targets sits in each of their lists,
     * in config order.
     */
    private Map<String, List<ConfigHints$Hint>> hintsByTarget;
    /**
     * Counted shows since construction or the last wipe, checked against numTimesPerSession.
     */
    private int sessionShownCount;
    /**
     * Time in millis of the last counted show; zero means none yet, which lifts the time cap.
     */
    private long lastShownTime;
    public ConfigHints configHints;
    /**
     * One view per target; registering a target again replaces its view.
     */
    HashMap<String, View> anchors;

    public HintManager() {
        instance = this;
        this.anchors = new HashMap<>();
    }

    public final void registerAnchor(View view, String target) {
        this.anchors.put(target, view);
    }

    public final void unregisterAnchor(String target) {
        this.anchors.remove(target);
    }

    public final void showTabHints() {
        // A target with no registered anchor yields null, which showHint ignores; the search hint
        // can only take the slot if the home hint left it free.
        showHint(this.anchors.get("homeTabHint"), "homeTabHint");
        showHint(this.anchors.get("searchTabHint"), "searchTabHint");
    }

    public final void setConfigHints(ConfigHints configHints) {
        // Built in a local map and swapped in at the end, replacing every entry from an earlier
        // config.
        HashMap hashMap = new HashMap();
        for (ConfigHints$Hint hint : configHints.hints) {
            String str;
            boolean keep;
            // The enable_all_hints setting keeps every hint and skips every check below,
            // conditions included.
            if (FlipboardManager.instance.settingsPreferences.getBoolean("enable_all_hints", false)) {
                keep = true;
            } else {
                FlipboardManager flipboardManager = FlipboardManager.instance;
                boolean enabled = hint.enabled;
                if (enabled) {
                    keep = true;
                } else {
                    keep = false;
                }
                // A negative minVersion or maxVersion turns its check off; otherwise both are
                // compared against the fixed value 1, so minVersion 2 or maxVersion 0 drops the
                // hint, while minVersion 1 and maxVersion 1 keep it.
                if (keep && hint.minVersion >= 0) {
                    keep = true;
                    if (1 < hint.minVersion) {
                        keep = false;
                    }
                }
                if (keep && hint.maxVersion >= 0) {
                    keep = true;
                    if (hint.maxVersion <= 0) {
                        keep = false;
                    }
                }
                // A null deviceTypes list allows any device; otherwise it must hold the idiom as a
                // string.
                if (keep && hint.deviceTypes != null && !hint.deviceTypes.contains(String.valueOf(flipboardManager.idiom))) {
                    keep = false;
                }
                // Runs only when languages or locales are given, and each list given must contain
                // its value: the code from getLanguageCode for languages, and Locale.toString,
                // such as en_US, for locales.
                if (keep && !(hint.languages == null && hint.locales == null)) {
                    Locale defaultLocale = Locale.getDefault();
                    String language = defaultLocale.getLanguage();
                    String locale = defaultLocale.toString();
                    str = FlipboardManager.getLanguageCode(language, locale);
                    if (!(hint.languages == null || hint.languages.contains(String.valueOf(str)))) {
                        keep = false;
                    } else if (hint.locales != null && !hint.locales.contains(String.valueOf(locale))) {
                        keep = false;
                    }
                }
                if (keep && hint.conditions != null) {
                    // The hint stays when any one of its conditions, together with its nested
                    // ones, holds.
                    keep = conditionsMatch(hint.conditions);
                }
            }
            if (keep) {
                // A kept hint is filed under its single target and under every non-null entry of
                // targets.
                if (hint.target != null) {
                    str = hint.target;
                    List list = (List) hashMap.get(str);
                    if (list == null) {
                        list = new ArrayList();
                        hashMap.put(str, list);
                    }
                    list.add(hint);
                }
                if (hint.targets != null) {
                    for (String str2 : hint.targets) {
                        if (str2 != null) {
                            List list2 = (List) hashMap.get(str2);
                            if (list2 == null) {
                                list2 = new ArrayList();
                                hashMap.put(str2, list2);
                            }
                            list2.add(hint);
                        }
                    }
                }
            } else {
                // Marks the hint itself disabled, so passing the same config again drops it at the
                // enabled check, unless enable_all_hints is on.
                hint.enabled = false;
            }
        }
        this.hintsByTarget = hashMap;
        this.configHints = configHints;
    }

    /**
     * Does nothing unless the show_hints setting (default true) is on, the anchor exists, is shown
     * and visible on screen, and a config has been set; the slot is taken only once a hint
     * qualifies.
     */
    public final void showHint(View view, String target) {
        if (FlipboardManager.instance.settingsPreferences.getBoolean("show_hints", true) && view != null && view.isShown() && this.hintsByTarget != null) {
            if (AndroidUtil.isVisibleOnScreen(view)) {
                List<ConfigHints$Hint> list = this.hintsByTarget.get(target);
                if (list != null) {
                    // the first hint for this target that qualifies right now
                    ConfigHints$Hint hint = null;
                    for (ConfigHints$Hint candidate : list) {
                        boolean qualifies = false;
                        // A hint is skipped while FlipUtil.activeFlipCount() is nonzero, and a
                        // null showConditions list passes.
                        if (FlipUtil.activeFlipCount() == 0 && conditionsMatch(candidate.showConditions)) {
                            // With no config, or with ignoreFrequencyCap, both caps are skipped.
                            // The session cap applies only when numTimesPerSession is positive:
                            // with a cap of 2, counts 0 and 1 pass.
                            if (this.configHints == null || candidate.ignoreFrequencyCap) {
                                qualifies = true;
                            } else if (this.configHints.numTimesPerSession > 0.0f && this.sessionShownCount >= this.configHints.numTimesPerSession
                                    && !FlipboardManager.instance.settingsPreferences.getBoolean("ignore_hint_session_freq_cap", false)) {
                                // shown too often in this session
                                qualifies = false;
                            } else if (this.lastShownTime <= 0 || !((System.currentTimeMillis() - this.lastShownTime) / 1000 <= this.configHints.secondsBetweenShows)) {
                                // Reached when no show was counted yet or more than
                                // secondsBetweenShows whole seconds have passed; the elapsed time
                                // is truncated, so with a limit of 60 a show 60.9 s ago still
                                // blocks, while one 61 s ago passes.
                                qualifies = true;
                            } else {
                                // shown too recently, unless the time cap is ignored
                                qualifies = FlipboardManager.instance.settingsPreferences.getBoolean("ignore_hint_time_freq_cap", false);
                            }
                        }
                        if (qualifies) {
                            hint = candidate;
                            break;
                        }
                    }
                    // No hint qualified, so the slot is never touched.
                    if (hint == null) {
                        return;
                    }
                    // only one hint may be showing at a time
                    boolean acquired;
                    // The unlocked read is a quick exit; the test-and-set under the lock keeps two
                    // callers from both claiming the slot.
                    if (!this.hintShowing) {
                        synchronized (this) {
                            if (this.hintShowing) {
                                acquired = false;
                            } else {
                                this.hintShowing = true;
                                acquired = true;
                            }
                        }
                    } else {
                        acquired = false;
                    }
                    if (acquired) {
                        // The anchor's context is cast to FlipboardActivity, so anchors must
                        // belong to one; an inactive activity falls through to finishHint(hint,
                        // false).
                        FlipboardActivity flipboardActivity = (FlipboardActivity) view.getContext();
                        if (flipboardActivity.isActive) {
                            if (JavaUtil.isEqual(hint.type, ConfigHints$Hint.TYPE_PULSE)) {
                                // Pulse overlay: hint.x times the view's scale sets the square
                                // pulse size and hint.y times the scale sets the offset; for
                                // example, x 40 with scale 2 gives an 80 by 80 px pulse.
                                PulseHintView pulseHintView = (PulseHintView) View.inflate(view.getContext(), R.layout.pulse_hint, null);
                                pulseHintView.anchor = view;
                                pulseHintView.hint = hint;
                                pulseHintView.hintManager = this;
                                ViewGroup.LayoutParams layoutParams = pulseHintView.pulseView.getLayoutParams();
                                int size = (int) (hint.x * pulseHintView.scale);
                                layoutParams.width = size;
                                layoutParams.height = size;
                                pulseHintView.offset = (int) (hint.y * pulseHintView.scale);
                                String title = hint.getTitle();
                                if (title != null) {
                                    pulseHintView.titleView.setText(title);
                                }
                                String message = hint.getMessage();
                                if (message != null) {
                                    pulseHintView.messageView.setText(message);
                                }
                                // With a delay the pulse starts hidden. PulseHintView$1 is posted
                                // after delay seconds (1.5 gives 1500 ms), and PulseHintView$2
                                // after delay plus duration (1.5 + 3 gives 4500 ms).
                                if (hint.delay > 0.0f) {
                                    pulseHintView.pulseView.setVisibility(View.INVISIBLE);
                                    pulseHintView.pulseBackground.setVisibility(View.INVISIBLE);
                                }
                                FlipboardManager.instance.postOnMainThreadAfter((long) ((int) (hint.delay * 1000.0f)), new PulseHintView$1(pulseHintView));
                                if (hint.duration > 0.0f) {
                                    FlipboardManager.instance.postOnMainThreadAfter((long) ((int) ((hint.duration + hint.delay) * 1000.0f)), new PulseHintView$2(pulseHintView));
                                }
                                // Added over the whole content area (-1 is MATCH_PARENT); the slot
                                // stays taken here, since nothing in this method calls finishHint
                                // for a pulse.
                                flipboardActivity.addContentView(pulseHintView, new ViewGroup.LayoutParams(-1, -1));
                                return;
                            } else if (JavaUtil.isEqual(hint.type, ConfigHints$Hint.TYPE_DIALOG)) {
                                // Button labels come from remote config keys, falling back to the
                                // cancel and ok strings when a lookup returns null.
                                String positiveButtonText = FlipboardManager.instance.getRemoteConfigValue(hint.positiveButtonKey);
                                String remoteConfigValue = FlipboardManager.instance.getRemoteConfigValue(hint.negativeButtonKey);
                                Context context = view.getContext();
                                FLAlertDialogFragment fLAlertDialogFragment = new FLAlertDialogFragment();
                                fLAlertDialogFragment.title = hint.getTitle();
                                fLAlertDialogFragment.message = hint.getMessage();
                                fLAlertDialogFragment.negativeButton = remoteConfigValue == null ? context.getResources().getString(R.string.cancel_button) : remoteConfigValue;
                                fLAlertDialogFragment.positiveButton = positiveButtonText == null ? context.getResources().getString(R.string.ok_button) : positiveButtonText;
                                // With cancelable set to false, the listener HintManager$1 handles
                                // the outcome: it opens the url on the positive button and records
                                // the hint as shown when the dialog is dismissed.
                                fLAlertDialogFragment.cancelable = false;
                                fLAlertDialogFragment.listener = new HintManager$1(this, hint, view);
                                fLAlertDialogFragment.show(((FlipboardActivity) view.getContext()).fragmentManager, "dialog_hint");
                                return;
                            } else if (JavaUtil.isEqual(hint.type, ConfigHints$Hint.TYPE_LIGHTBOX)) {
                                // Lightbox: the title extra is optional, but without a url nothing
                                // is started.
                                Intent intent = new Intent(view.getContext(), LightBoxHintActivity.class);
                                if (hint.getTitle() != null) {
                                    intent.putExtra("extra_title", hint.getTitle());
                                }
                                if (hint.url != null) {
                                    intent.putExtra("extra_url", hint.url);
                                    flipboardActivity.startActivity(intent);
                                    flipboardActivity.overridePendingTransition(R.anim.lightbox_fade_in, R.anim.lightbox_stay);
                                    // The lightbox screen has no hook back here, so it counts as
                                    // shown once started and frees the slot.
                                    finishHint(hint, true);
                                    return;
                                } else {
                                    Log.main.warning("Trying to show a lightbox without a url, that can't work. Id: %s", hint.id);
                                }
                            } else {
                                // Any other type ends here and frees the slot below without
                                // counting a show.
                                Log.main.warning("Trying to show hint with unrecognized type: %s", hint.type);
                            }
                        }
                        // If the activity is not active, or the hint can't be shown, the slot is
                        // freed without counting as a show.
                        finishHint(hint, false);
                    }
                }
            }
        }
    }

    // True when the list is null or any condition (together with its nested conditions) holds.
    private boolean conditionsMatch(List<ConfigHints$Condition> list) {
        // Each condition is evaluated in turn and the first match returns true; malformed ones
        // count as misses rather than stopping the loop.
        if (list != null) {
            for (ConfigHints$Condition condition : list) {
                boolean matches;
                if (condition.type == null || condition.name == null || condition.operator == null) {
                    log.warning("bad EVAL: %s", condition);
                    matches = false;
                } else {
                    String sectionId;
                    Section section;
                    String name = condition.name;
                    String type = condition.type;
                    FlipboardManager flipboardManager = FlipboardManager.instance;
                    // f is the measured value that the condition's operator compares with its
                    // value; true and false facts are measured as 1 and 0.
                    float f;
                    if (name == null || type == null) {
                        f = 0.0f;
                    } else if (type.equals("count")) {
                        if (name.equals("currentVersionLaunches")) {
                            f = (float) FlipboardApplication.getCurrentVersionLaunchCount();
                        } else if (name.equals("hasFlipboardAccount")) {
                            f = flipboardManager.currentUser.isAnonymous() ? 0.0f : 1.0f;
                        } else if (name.equals("numberOfTiles")) {
                            f = (float) flipboardManager.currentUser.getSections().size();
                        } else if (name.equals("canCompose")) {
                            f = 0.0f;
                            // 1 when any of the user's accounts has a service whose config allows
                            // composing.
                            for (Account account : FlipboardManager.instance.currentUser.accounts.values()) {
                                if (flipboardManager.getConfigService(String.valueOf(account.service.service)).canCompose) {
                                    f = 1.0f;
                                    break;
                                }
                            }
                        } else if (name.equals("currentSectionIsPrivate")) {
                            section = flipboardManager.getCurrentSection();
                            f = (section != null && section.meta.isPrivate) ? 1.0f : 0.0f;
                        } else if (name.equals("currentSectionIsPartner")) {
                            section = flipboardManager.getCurrentSection();
                            f = (section != null && section.meta.partnerId != null) ? 1.0f : 0.0f;
                        } else if (name.startsWith("currentSection=")) {
                            // The text after the prefix is matched against the current section's
                            // id: currentSection=abc needs the id abc exactly, while
                            // currentSectionHasPrefix:abc also accepts abcd; with no current
                            // section the value is 0.
                            sectionId = name.substring("currentSection=".length());
                            section = flipboardManager.getCurrentSection();
                            f = (section != null && section.getSectionId().equals(sectionId)) ? 1.0f : 0.0f;
                        } else if (name.startsWith("currentSectionHasPrefix:")) {
                            sectionId = name.substring("currentSectionHasPrefix:".length());
                            section = flipboardManager.getCurrentSection();
                            f = (section != null && section.getSectionId().startsWith(sectionId)) ? 1.0f : 0.0f;
                        } else if (name.equals("appHasBeenUpdated")) {
                            // 1 whenever the total launch count differs from this version's launch
                            // count.
                            f = FlipboardApplication.getLaunchCount() != FlipboardApplication.getCurrentVersionLaunchCount() ? 1.0f : 0.0f;
                        } else if (name.equals("isPopoverShown")) {
                            f = flipboardManager.popoverShown ? 1.0f : 0.0f;
                        } else if (name.equals("uuid")) {
                            // Integer.parseInt throws NumberFormatException on a uid that isn't a
                            // whole number, and nothing in this method catches it.
                            f = (float) Integer.parseInt(FlipboardManager.instance.currentUser.uid);
                        } else if (name.equals("uiid")) {
                            f = (float) flipboardManager.deviceIdPrefix;
                        } else if (name.equals("appVariantIsChina")) {
                            f = FlipboardManager.isChinaRelease ? 1.0f : 0.0f;
                        } else if (name.equals("isSimplePhoneUI")) {
                            // 0 for the TOC root screen style, 1 for any other.
                            f = FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.TOC ? 0.0f : 1.0f;
                        } else if (name.equals("numberOfMagazines")) {
                            // A null user or a null magazine list both measure 0.
                            User user = FlipboardManager.instance.currentUser;
                            if (user != null) {
                                List<Magazine> magazines = user.getMagazines();
                                f = magazines == null ? 0.0f : (float) magazines.size();
                            } else {
                                f = 0.0f;
                            }
                        } else {
                            // Any other count name reads the usage prefs key name + __count_,
                            // defaulting to 0; for example, the name hint-7 reads hint-7__count_.
                            f = (float) UsageManager.instance.prefs.getInt(name + "__count_", 0);
                        }
                    } else if (type.equals("timeInterval")) {
                        // Whole seconds since first launch, or since the time stored under name +
                        // __updated_; a name never stored defaults to 0 and so measures seconds
                        // since the epoch, large enough to pass an ordinary > test.
                        if (name.equals("timeSinceFirstLaunch")) {
                            f = (float) ((System.currentTimeMillis() - FlipboardApplication.getFirstLaunchTime()) / 1000);
                        } else {
                            UsageManager usageManager = UsageManager.instance;
                            f = (float) ((System.currentTimeMillis() - usageManager.prefs.getLong(name + "__updated_", 0)) / 1000);
                        }
                    } else {
                        // An unknown type measures 0, so it can still satisfy a test such as <= 0.
                        f = 0.0f;
                    }
                    // Float comparison; == and = mean the same, and an unknown operator never
                    // matches.
                    float expected = condition.value;
                    if (condition.operator.equals("<")) {
                        matches = f < expected;
                    } else if (condition.operator.equals(">")) {
                        matches = f > expected;
                    } else if (condition.operator.equals("<=")) {
                        matches = f <= expected;
                    } else if (condition.operator.equals(">=")) {
                        matches = f >= expected;
                    } else if (condition.operator.equals("==") || condition.operator.equals("=")) {
                        matches = f == expected;
                    } else if (condition.operator.equals("!=")) {
                        matches = f != expected;
                    } else {
                        matches = false;
                    }
                    if (matches) {
                        // A matching condition also needs its subConditions to pass under these
                        // same rules, so A with sub-conditions B and C means A and (B or C); a
                        // null sub-list passes.
                        matches = conditionsMatch(condition.subConditions);
                    }
                }
                if (matches) {
                    return true;
                }
            }
            // Reached when no condition matched, which includes an empty list, so an empty list
            // fails while a null one passes.
            return false;
        }
        return true;
    }

    /**
     * Forgets which hints were shown (debug setting): the session count, the time of the last
     * show and the usage counters "hint-<id>" that conditions read.
     */
    public final void wipeHintsUsage() {
        // The reset runs under this object's lock, the one showHint and finishHint hold for the
        // slot.
        synchronized (this) {
            this.sessionShownCount = 0;
            this.lastShownTime = 0;
        }
        // Removes every usage pref key starting with hint-, whatever follows, in one editor; apply
        // changes memory at once and writes to disk in the background.
        SharedPreferences.Editor editor = UsageManager.instance.prefs.edit();
        for (String key : UsageManager.instance.prefs.getAll().keySet()) {
            if (key.startsWith("hint-")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * Called by every path that took the slot, shown or not: it always frees the slot, while shown
     * false leaves the caps and counters as they were.
     */
    public final void finishHint(ConfigHints$Hint hint, boolean shown) {
        synchronized (this) {
            this.hintShowing = false;
        }
        if (shown) {
            this.sessionShownCount++;
            this.lastShownTime = System.currentTimeMillis();
            // The counted event key hint-<id> starts with the prefix wipeHintsUsage clears; an
            // analytics event with the hint id as its type is also sent asynchronously.
            String str = "hint-" + hint.id;
            UsageManager.instance.countEvent(str);
            UsageEventV2 usageEventV2 = new UsageEventV2(UsageEventV2$EventAction.hint, UsageEventV2$EventCategory.general);
            usageEventV2.setProperty(UsageEventV2$CommonEventData.type, hint.id);
            usageEventV2.sendAsync();
        }
    }
}
