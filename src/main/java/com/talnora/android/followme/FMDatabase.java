/*
 * Opens and caches the SQLite database of the current show, named after its abbreviation. It
 * answers existence questions through queries on sqlite_master.
 */
package com.talnora.android.followme;

import android.content.Context;
import android.database.Cursor;
import com.talnora.android.followme.DataClasses.ShowDatabase;
import java.io.File;

/**
 * The show database: one SQLite file per show, filled by SyncEngine.performSync.
 */
public class FMDatabase {
	private static File databaseFile;

	private static ShowDatabase database;

	public static boolean hasTable(Context context, String table) {
		// The table name is bound as an argument rather than pasted into the SQL.
		return queryHasResults(context, "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table });
	}

	/**
	 * True once a sync has put tables in the show database.
	 */
	public static boolean isValidDatabase(Context context) {
		// Android adds android_metadata to the databases it opens, so that table alone does not
		// count.
		return queryHasResults(context, "SELECT name FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata'", null);
	}

	public static boolean queryHasResults(Context context, String sql, String[] selectionArgs) {
		Cursor cursor = getDatabase(context).database.rawQuery(sql, selectionArgs);
		// Only whether a first row exists matters; the cursor is closed before returning.
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	/**
	 * Synchronized, so two threads cannot both open a file and swap the cached handle at once.
	 */
	public static synchronized ShowDatabase getDatabase(Context context) {
		String name = SyncEngine.showAbbreviation(context) + ".db";
		File file = context.getDatabasePath(name);
		// Reopens only when the abbreviation, and with it the file, changes; for abbreviation abc
		// this opens abc.db and replaces the cached handle.
		if (!file.equals(databaseFile)) {
			database = new ShowDatabase(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
			databaseFile = file;
		}
		return database;
	}
}
