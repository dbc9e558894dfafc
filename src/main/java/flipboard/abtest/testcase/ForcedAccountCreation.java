/*
 * Turns the device's group number in test 1 into a group constant.
 */
package flipboard.abtest.testcase;

import flipboard.abtest.Experiments;

/**
 * Test 1: whether a new user must create an account at the end of the first run. The test is
 * not running (no buckets), so devices take part only when the debug settings put them in.
 */
public class ForcedAccountCreation {

    public static final int ID = 1;
    /** Buckets (of 1000) of the control and the feed-first group. */
    static final int CONTROL_SHARE = 0;
    static final int FEED_FIRST_SHARE = 0;

    /** The device's group, or null when it takes no part in the test. */
    public static ForcedAccountCreation$TestGroup getTestGroup() {
        // Both shares are 0, so pick never matches and only a forced setting yields a group.
        int group = Experiments.getGroup(ID, CONTROL_SHARE, FEED_FIRST_SHARE);
        // A forced value outside 0 and 1, such as 5, gives null instead of an index error.
        return group >= 0 && group < 2 ? ForcedAccountCreation$TestGroup.values()[group] : null;
    }
}
