/*
 * Reads this user's userstate row, decodes its state blob as UTF8 JSON and passes the state, the
 * syncNeeded flag and the lastRefresh time to setLoadedState.
 */
package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.UserState$State;

/**
 * Reads the user's stored state.
 */
class User$8 extends DatabaseHandler {
    final User user;

    User$8(User user) {
        this.user = user;
    }

    @Override
    public void execute() {
        query("SELECT * FROM userstate WHERE uid = ?", user.uid);
        // Only the first row is read; when there is no row, nothing is loaded.
        if (cursor.moveToNext()) {
            byte[] blob = getBlob("state");
            // A null blob or JSON that parses to null leaves the user's state as it was.
            UserState$State state = blob != null ? JsonSerializationWrapper.fromJson(new String(blob, User.UTF8), UserState$State.class) : null;
            if (state != null) {
                user.setLoadedState(state, getBoolean("syncNeeded"), getLong("lastRefresh"));
            }
        }
    }
}
