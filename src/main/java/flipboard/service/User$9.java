package flipboard.service;

import flipboard.objs.Magazine;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's stored magazines.
 */
class User$9 extends DatabaseHandler {
    final User user;

    User$9(User user) {
        this.user = user;
    }

    @Override
    public void execute() {
        query("SELECT * FROM magazines WHERE uid = ? ORDER BY id", user.uid);
        List<Magazine> magazines = new ArrayList<Magazine>();
        while (cursor.moveToNext()) {
            Magazine magazine = Magazine.loadFromDatabase(this);
            if (magazine != null) {
                magazines.add(magazine);
            }
        }
        user.magazines.clear();
        user.magazines.addAll(magazines);
    }
}
