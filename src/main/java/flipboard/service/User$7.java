/*
 * Fills user.accounts from this user's rows in the accounts table, keyed by each account's
 * service.
 */
package flipboard.service;

/**
 * Reads the user's stored accounts.
 */
class User$7 extends DatabaseHandler {
    final User user;

    User$7(User user) {
        this.user = user;
    }

    @Override
    public void execute() {
        query("SELECT * FROM accounts WHERE uid = ?", user.uid);
        while (cursor.moveToNext()) {
            Account account = Account.fromDatabase(this);
            // Rows without a service are skipped.
            if (account.getService() != null) {
                // If two rows share a service, the row read later replaces the earlier one.
                user.accounts.put(account.getService(), account);
            }
        }
    }
}
