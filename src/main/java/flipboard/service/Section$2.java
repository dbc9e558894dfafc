/*
 * A database task for the "sections" table. It updates the row with the section's id, or inserts a
 * new row and keeps its id, and then clears needsSave.
 */
package flipboard.service;

import android.content.ContentValues;

/**
 * Writes one section's row, in its place among its user's sections.
 */
class Section$2 extends DatabaseHandler {
    final Section section;

    Section$2(Section section) {
        this.section = section;
    }

    @Override
    public void execute() {
        User user = FlipboardManager.instance.currentUser;
        // The row's position is the section's index in the current user's list. A section with
        // another uid, or one missing from the list (index -1), is stored at 0.
        int position = user != null && section.uid.equals(user.uid) ? user.sections.indexOf(section) : 0;
        ContentValues values = section.toContentValues(Math.max(position, 0));
        if (section.id <= 0 || update(values, "id = ?", String.valueOf(section.id)) == 0) {
            section.id = (int) insert(values);
        }
        section.state.needsSave = false;
    }
}
