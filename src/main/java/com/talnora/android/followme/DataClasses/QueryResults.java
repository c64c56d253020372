package com.talnora.android.followme.DataClasses;

import android.database.Cursor;

/**
 * The rows of a show database query.
 */
public class QueryResults {
	private final Cursor cursor;

	public QueryResults(Cursor cursor) {
		this.cursor = cursor;
	}

	public String getString(int column) {
		return cursor.getString(column);
	}

	public boolean isNull(int column) {
		return cursor.isNull(column);
	}

	public boolean moveToFirst() {
		return cursor.moveToFirst();
	}

	public boolean moveToNext() {
		return cursor.moveToNext();
	}

	public float getFloat(int column) {
		return cursor.getFloat(column);
	}

	public int getCount() {
		return cursor.getCount();
	}
}
