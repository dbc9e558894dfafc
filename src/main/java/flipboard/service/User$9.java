/*
 * Reads this user's magazine rows in id order, then adds them to user.magazines only when that
 * list is empty, so magazines already set from the server are kept.
 */
package flipboard.service;

import flipboard.objs.Magazine;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's stored magazines; a list that the server already gave is kept.
 */
class User$9 extends DatabaseHandler {
    final User user;

    User$9(User user) {
        this.user = user;
    }

    @Override
    public void execute() {
        // Rows that Magazine.loadFromDatabase returns as null are skipped below.
        query("SELECT * FROM magazines WHERE uid = ? ORDER BY id", user.uid);
        List<Magazine> magazines = new ArrayList<Magazine>();
        while (cursor.moveToNext()) {
            Magazine magazine = Magazine.loadFromDatabase(this);
            if (magazine != null) {
                magazines.add(magazine);
            }
        }
        List<Magazine> held = user.magazines;
        // The check runs after the whole query; if the held list is not empty, the stored rows
        // just read are discarded.
        if (held.isEmpty()) {
            held.addAll(magazines);
        }
    }
}
