/*
 * Receives the outcome of account requests. Subclasses supply success and coded failure, while
 * maintenance falls back to a coded failure.
 */
package flipboard.service;

/**
 * Hears a sign-in or account request. Success carries the UserInfo of the account; a failure keeps
 * the server's error code, because callers pick their message by it (e.g. 1102 wrong password).
 */
public abstract class Flap$AccountRequestObserver {

    /**
     * Flap$AccountRequest passes the parsed UserInfo here.
     */
    public abstract void notifySuccess(Object result);

    public abstract void notifyFailureWithCode(int code, String message);

    /**
     * The server is down for maintenance. Observers without their own text report it as an
     * ordinary failure with code 0, which callers show as a message.
     */
    public void notifyMaintenance() {
        notifyFailureWithCode(0, Flap.MAINTENANCE_MESSAGE);
    }
}
