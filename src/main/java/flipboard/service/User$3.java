/*
 * Replaces all of this user's stored magazine rows inside User.access. The user's rows are
 * deleted, then one row is inserted for each held magazine, holding its uid, a contributor flag
 * and its JSON.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.Magazine;

/**
 * Stores the user's magazines, replacing the stored ones.
 */
class User$3 extends DatabaseHandler implements Runnable {
    final User user;

    User$3(User user) {
        this.user = user;
    }

    @Override
    public void run() {
        User.access("magazines", this);
    }

    @Override
    public void execute() {
        // Deleting first makes the stored rows an exact copy of user.magazines.
        delete("uid = ?", user.uid);
        for (Magazine magazine : user.magazines) {
            ContentValues values = new ContentValues();
            values.put("uid", user.uid);
            // contributor is 0 when isOwner accepts the author's user id and 1 otherwise; a
            // magazine without an author passes null.
            values.put("contributor", user.isOwner(magazine.author != null ? magazine.author.userid : null) ? 0 : 1);
            // The JSON is stored as a byte blob in the User.UTF8 charset.
            values.put("descriptor", JsonSerializationWrapper.toJson(magazine).getBytes(User.UTF8));
            insert(values);
        }
    }
}
