/*
 * Upserts this user's single userstate row through User.access: execute tries an update first and
 * inserts only when no row matched.
 */
package flipboard.service;

import flipboard.objs.UserState$State;

/**
 * Stores the user's state in its one row, noting whether it still has to go to the server.
 */
class User$10 extends DatabaseHandler implements Runnable {
    final User user;
    final UserState$State state;
    final boolean syncNeeded;

    User$10(User user, UserState$State state, boolean syncNeeded) {
        this.user = user;
        this.state = state;
        this.syncNeeded = syncNeeded;
    }

    @Override
    public void run() {
        User.access("userstate", this);
    }

    @Override
    public void execute() {
        // A count of zero means no row existed yet for this uid, so a new row is inserted.
        // stateValues is built again for the insert.
        if (update(user.stateValues(state, syncNeeded), "uid = ?", user.uid) == 0) {
            insert(user.stateValues(state, syncNeeded));
        }
    }
}
