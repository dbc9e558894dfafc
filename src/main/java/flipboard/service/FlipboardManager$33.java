/*
 * SQLiteOpenHelper for the manager's local database, holding the magazines, accounts, sections and
 * userstate tables. onCreate builds the version 8 schema directly. onUpgrade brings older
 * databases up to the same schema step by step.
 */
package flipboard.service;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import flipboard.io.UsageEvent;
import flipboard.util.Log;

class FlipboardManager$33 extends SQLiteOpenHelper {
	FlipboardManager$33(FlipboardManager manager, Context context, String name) {
		// SQLiteOpenHelper compares this version with the stored one to choose between onCreate
		// and onUpgrade; raising it needs both a new upgrade case and the new schema in onCreate.
		super(context, name, null, 8);
		this.manager = manager;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE magazines(id INTEGER PRIMARY KEY, uid TEXT, contributor INTEGER, descriptor BLOB)");
		database.execSQL("CREATE TABLE accounts(id INTEGER PRIMARY KEY, uid TEXT, service TEXT, serviceId TEXT, name TEXT, screenName TEXT, email TEXT, image TEXT, profile TEXT, metaData BLOB, descriptor BLOB)");
		database.execSQL("CREATE TABLE sections(id INTEGER PRIMARY KEY, uid TEXT, service TEXT, sectionId TEXT, remoteId TEXT, title TEXT, image TEXT, private BOOL, unreadRemoteId TEXT, items BLOB, tocItem BLOB, pos INTEGER DEFAULT 0, metaData BLOB, descriptor BLOB)");
		database.execSQL("CREATE TABLE userstate(id INTEGER PRIMARY KEY, uid TEXT, state BLOB, syncNeeded INTEGER DEFAULT 0, lastRefresh INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Cases fall through so every later migration step is applied as well
		switch (oldVersion) {
			// Example: a version 5 database gets the sections descriptor column, then the accounts
			// descriptor column, then the magazines table. Versions below 4 take the default case
			// and are left as they are.
			case 4:
				database.execSQL("ALTER TABLE sections ADD COLUMN metaData BLOB");
				database.execSQL("ALTER TABLE accounts ADD COLUMN metaData BLOB");
			case 5:
				database.execSQL("ALTER TABLE sections ADD COLUMN descriptor BLOB");
			case 6:
				database.execSQL("ALTER TABLE accounts ADD COLUMN descriptor BLOB");
			case 7:
				try {
					// IF NOT EXISTS lets this step run on a database that already has the table; a
					// failure is logged and reported, and the upgrade completes instead of
					// throwing.
					database.execSQL("CREATE TABLE IF NOT EXISTS magazines(id INTEGER PRIMARY KEY, uid TEXT, contributor INTEGER, descriptor BLOB)");
				} catch (SQLException e) {
					Log.main.error("Error adding the magazines table");
					UsageEvent.logUnwanted("unwanted.migration_to_v8_failed");
				}
				break;
			default:
				break;
		}

	}

	final FlipboardManager manager;
}
