/*
 * Passes itself to User.access for the accounts table on a background thread; execute then deletes
 * the row that matches this user's uid and the account's service.
 */
package flipboard.service;

/**
 * Deletes the stored row of an account that the user no longer has.
 */
class User$1 extends DatabaseHandler implements Runnable {
    final User user;
    final Account account;

    User$1(User user, Account account) {
        this.user = user;
        this.account = account;
    }

    @Override
    public void run() {
        User.access("accounts", this);
    }

    @Override
    public void execute() {
        // Both uid and service must match, so other users' rows for the same service stay.
        delete("uid = ? AND service = ?", user.uid, account.getService());
    }
}
