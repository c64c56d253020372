/*
 * Wraps the open show SQLite database; rawQuery hands its rows back as QueryResults, which the
 * caller must close.
 */
package com.talnora.android.followme.DataClasses;

import android.database.sqlite.SQLiteDatabase;

public class ShowDatabase {
	/**
	 * Public, so FMDatabase and CoreAppsDatabase query it directly.
	 */
	public final SQLiteDatabase database;

	public ShowDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	public QueryResults rawQuery(String sql, String[] selectionArgs) {
		return new QueryResults(database.rawQuery(sql, selectionArgs));
	}
}
