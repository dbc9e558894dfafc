/*
 * Wraps one SQLiteDatabase and table name for a piece of work, with helpers for insert, update,
 * delete and one query cursor at a time. A subclass writes execute() with these helpers and reads
 * values through the getters, which need the cursor moved to a row first, since a fresh query's
 * cursor sits before the first row.
 */
package flipboard.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One piece of work on a table of the users database. FlipboardManager.accessDatabaseTable sets
 * db and table, runs execute() inside a transaction and then finish(), which closes the cursor of
 * the last query. The getters read the current row of that cursor by column name.
 */
public abstract class DatabaseHandler {

    public SQLiteDatabase db;
    public String table;
    public Cursor cursor;

    public abstract void execute();

    public void finish() {
        if (cursor != null) {
            cursor.close();
            // Clearing the field makes a second finish, or a later query, skip the close.
            cursor = null;
        }
    }

    /** Runs a query whose values are given as parameters; the result is in cursor. */
    public final Cursor query(String sql, String... args) {
        // Only one cursor is open per handler; a cursor returned by an earlier query is closed
        // here and can't be read any more.
        if (cursor != null) {
            cursor.close();
        }
        // The args are bound to ? placeholders rather than pasted into the SQL.
        cursor = db.rawQuery(sql, args);
        return cursor;
    }

    public final long insert(ContentValues values) {
        // Returns the new row id, or -1 when SQLite refuses the row.
        return db.insert(table, null, values);
    }

    public final int update(ContentValues values, String where, String... args) {
        // Returns how many rows changed; 0 means no row matched where.
        return db.update(table, values, where, args);
    }

    public final int delete(String where, String... args) {
        return db.delete(table, where, args);
    }

    public final byte[] getBlob(String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column and a SQL NULL both give null.
        return index < 0 || cursor.isNull(index) ? null : cursor.getBlob(index);
    }

    public final String getString(String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column gives null.
        return index < 0 ? null : cursor.getString(index);
    }

    public final int getInt(String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column gives 0, the same as a stored 0.
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public final long getLong(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    public final boolean getBoolean(String column) {
        // Any nonzero value counts as true; a missing column reads as false.
        return getInt(column) != 0;
    }
}
