/*
 * Rewrites the sections table for this user through User.access. Every row for the uid is deleted,
 * then each listed section is inserted with its list index as its position.
 */
package flipboard.service;

import java.util.List;

/**
 * Stores the user's sections in their order: the rows of sections no longer followed go.
 */
class User$11 extends DatabaseHandler implements Runnable {
    final User user;
    final List<Section> sections;

    User$11(User user, List<Section> sections) {
        this.user = user;
        this.sections = sections;
    }

    @Override
    public void run() {
        User.access("sections", this);
    }

    @Override
    public void execute() {
        // Deleting everything first removes sections that are no longer listed and leaves no
        // duplicates.
        delete("uid = ?", user.uid);
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            section.uid = user.uid;
            // The index i is the stored position, so the third section gets 2; the row id returned
            // by insert is cast to int and kept on the section.
            section.id = (int) insert(section.toContentValues(i));
            // Cleared so the section is not saved again until it changes.
            section.state.needsSave = false;
        }
    }
}
