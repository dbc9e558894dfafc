/*
 * Reports whether the device is in the one group of test 2.
 */
package flipboard.abtest.testcase;

import flipboard.abtest.Experiments;

/**
 * Test 2: whether a user who arrives signed in sees the whole first run instead of the cover
 * alone. Not running (no buckets) unless the debug settings put the device in.
 */
public class SplashScreenTest {

    public static final int ID = 2;
    /** Buckets (of 1000) of the group that sees the whole first run. */
    static final int ENABLED_SHARE = 0;

    public static boolean isEnabled() {
        // Only group 0 counts; -1 or any other forced value means not enabled.
        return Experiments.getGroup(ID, ENABLED_SHARE) == 0;
    }
}
