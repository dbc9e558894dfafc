/*
 * Holds one switch that turns duplicate-item crash reports on or off.
 */
package flipboard.util;

import flipboard.app.BuildConfig;

/**
 * Whether a section keeps a crash report each time an item turns up twice in its pages (see
 * SectionFragment.logDuplicateItem). Such reports are large, so only debug builds keep them.
 */
public class DuplicateOccurrenceLog {
    /**
     * Not final, so code can change it while the app runs; it starts as the build's debug flag.
     */
    public static boolean enabled = BuildConfig.DEBUG;
}
