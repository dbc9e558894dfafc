/*
 * Loads this user's sections from the sections table in pos order, builds each one from the cursor
 * and passes the whole list to setLoadedSections.
 */
package flipboard.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's stored sections, in their order.
 */
class User$6 extends DatabaseHandler {
    final User user;

    User$6(User user) {
        this.user = user;
    }

    @Override
    public void execute() {
        query("SELECT * FROM sections WHERE uid = ? ORDER BY pos", user.uid);
        List<Section> stored = new ArrayList<Section>();
        while (cursor.moveToNext()) {
            Section section = Section.fromDatabase(this);
            // Rows that give no section id are dropped.
            if (section.getSectionId() != null) {
                stored.add(section);
            }
        }
        // Called once with the complete list, even when it is empty.
        user.setLoadedSections(stored);
    }
}
