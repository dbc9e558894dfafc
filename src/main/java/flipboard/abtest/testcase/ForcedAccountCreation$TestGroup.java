/*
 * Names the two groups of test 1 and marks which one is the control.
 */
package flipboard.abtest.testcase;

/**
 * The groups of the forced account creation test: the control group, like devices outside the
 * test, creates an account at the end of first run; the other group gets its feed built at once,
 * with no account (FirstRunActivity, isThirdFlag).
 */
public enum ForcedAccountCreation$TestGroup {
    /**
     * Declaration order matters, because each constant's ordinal is the group index that getGroup
     * returns.
     */
    CONTROL(true), FEED_FIRST(false);

    public final boolean isControl;

    ForcedAccountCreation$TestGroup(boolean isControl) {
        this.isControl = isControl;
    }
}
