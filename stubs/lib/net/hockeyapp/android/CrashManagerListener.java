package net.hockeyapp.android;

/**
 * Stand-in for HockeySDK (net.hockeyapp.android, not served to this build): the callbacks and the
 * extra report fields that an app gives the crash manager. Every member has a neutral default.
 */
public abstract class CrashManagerListener {
    /** Free text stored beside the stack trace. */
    public String getDescription() {
        return null;
    }

    /** Who the report is from. */
    public String getUserID() {
        return null;
    }

    /** How to reach the user, stored beside the stack trace. */
    public String getContact() {
        return null;
    }

    /** Told that stored reports were found; true sends them without asking. */
    public boolean onCrashesFound() {
        return false;
    }

    public void onCrashesSent() {
    }

    public void onCrashesNotSent() {
    }
}
