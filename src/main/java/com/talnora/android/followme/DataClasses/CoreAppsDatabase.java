/*
 * Reads rows of the show database into plain objects by reflection. query derives the table name
 * from the class name, walks the cursor and sets every public field whose name matches a column,
 * while load asks for one row and returns it or null.
 */
package com.talnora.android.followme.DataClasses;

import android.content.Context;
import android.database.Cursor;
import com.talnora.android.followme.FMDatabase;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the show database as objects: a class reads the table named after it (Book from
 * books, BeaconAlert from beaconAlerts), each public field from the column of its name.
 */
public class CoreAppsDatabase {
	private final Context context;

	private CoreAppsDatabase(Context context) {
		this.context = context;
	}

	/**
	 * A new wrapper on each call; every wrapper reads the database that FMDatabase.getDatabase
	 * caches.
	 */
	public static CoreAppsDatabase getInstance(Context context) {
		return new CoreAppsDatabase(context);
	}

	public <T> T load(Class<T> type, String selection, String[] selectionArgs) {
		// The limit "1" means at most one row is built.
		List<T> rows = query(type, selection, selectionArgs, null, "1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	public <T> List<T> query(Class<T> type, String selection, String[] selectionArgs, String orderBy, String limit) {
		String name = type.getSimpleName();
		// The table is the class name with its first letter lowered plus "s", so Book reads books;
		// null columns selects them all.
		Cursor cursor = FMDatabase.getDatabase(context).database.query(Character.toLowerCase(name.charAt(0)) + name.substring(1) + "s", null, selection, selectionArgs, null, null, orderBy, limit);
		List<T> rows = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				// The type needs an accessible no-argument constructor; a reflection failure is
				// rethrown as IllegalStateException.
				T row = type.newInstance();
				for (Field field : type.getFields()) {
					// A column missing from the result gives -1 and its field stays unset; every
					// value found is read as a string.
					int column = cursor.getColumnIndex(field.getName());
					if (column >= 0) {
						field.set(row, cursor.getString(column));
					}
				}
				rows.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			// Closed whether the loop finishes or reflection fails.
			cursor.close();
		}
		return rows;
	}
}
