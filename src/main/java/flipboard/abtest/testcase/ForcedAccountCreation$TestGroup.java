package flipboard.abtest.testcase;

/**
 * The groups of the forced account creation test: the control group builds its feed as usual,
 * the test group must create an account first.
 */
public enum ForcedAccountCreation$TestGroup {
    CONTROL(true), FORCED(false);

    public final boolean isControl;

    ForcedAccountCreation$TestGroup(boolean isControl) {
        this.isControl = isControl;
    }
}
