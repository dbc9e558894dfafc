/*
 * Saves one account as a database task: run hands itself with the "accounts" table name to
 * User.access, and execute writes the row, updating it by id or inserting it.
 */
package flipboard.service;

/**
 * Stores an account: replaces its row, or adds one for a new account.
 */
class Account$1 extends DatabaseHandler implements Runnable {
    final Account account;

    Account$1(Account account) {
        this.account = account;
    }

    @Override
    public void run() {
        User.access("accounts", this);
    }

    @Override
    public void execute() {
        // Inserts when the account has no row id yet or when the update touched no row. If the
        // insert fails, SQLiteDatabase.insert returns -1, so id stays at or below 0 and the next
        // save tries an insert again. The long row id is cast to int.
        if (account.id <= 0 || update(account.toContentValues(), "id = ?", String.valueOf(account.id)) == 0) {
            account.id = (int) insert(account.toContentValues());
        }
    }
}
