package com.talnora.android.followme;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import com.talnora.android.followme.DataTypes.Lead;
import com.talnora.android.followme.DataTypes.Registrant;
import java.io.File;

/**
 * What the user makes on this device: leads, messages, schedule, friends, notes and the action
 * log, in one SQLite database.
 */
public class UserDatabase {
	private static final String NAME = "user.db";

	private static final String[] SCHEMA = {
		"CREATE TABLE leads (badgeId TEXT UNIQUE, firstName TEXT, lastName TEXT, title TEXT, company TEXT, phone TEXT, email TEXT, synced INTEGER DEFAULT 0, date INTEGER)",
		"CREATE TABLE registrants (serverId TEXT, firstName TEXT, lastName TEXT, data TEXT)",
		"CREATE TABLE userMessages (serverId TEXT, meetingId TEXT, subject TEXT, body TEXT, read INTEGER DEFAULT 0)",
		"CREATE TABLE userScheduleItems (serverId TEXT, isFromServer INTEGER DEFAULT 0)",
		"CREATE TABLE userExhibitorTags (serverId TEXT, isFromServer INTEGER DEFAULT 0)",
		"CREATE TABLE userExhibitorVisits (serverId TEXT, isFromServer INTEGER DEFAULT 0)",
		"CREATE TABLE actionLog (action TEXT, value1 TEXT, value2 TEXT, time INTEGER)",
		"CREATE TABLE friends (serverId TEXT, firstName TEXT, lastName TEXT, company TEXT, title TEXT, email TEXT)",
		"CREATE TABLE alerts (serverId TEXT, message TEXT, type TEXT, read INTEGER DEFAULT 0, time INTEGER)",
		"CREATE TABLE ratings (serverId TEXT, rating INTEGER)",
		"CREATE TABLE notes (serverId TEXT, note TEXT)"
	};

	private static File databaseFile;

	private static SQLiteOpenHelper helper;

	public static synchronized SQLiteDatabase getDatabase(Context context) {
		File file = context.getDatabasePath(NAME);
		if (!file.equals(databaseFile)) {
			helper = new SQLiteOpenHelper(context.getApplicationContext(), NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					for (String statement : SCHEMA) {
						db.execSQL(statement);
					}
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					// version 1 is the only schema so far
				}
			};
			databaseFile = file;
		}
		return helper.getWritableDatabase();
	}

	/**
	 * A logUrl link (scheme://logUrl?url=...) logs the target it names, with the deep-link target
	 * id, and returns it to be opened.
	 */
	public static Uri logUrl(Context context, Uri uri, String deepLinkTargetId) {
		String url = uri.getQueryParameter("url");
		logAction(context, "Url Opened", url, deepLinkTargetId);
		return url == null ? null : Uri.parse(url);
	}

	public static boolean queryHasResults(Context context, String sql, String[] selectionArgs) {
		Cursor cursor = getDatabase(context).rawQuery(sql, selectionArgs);
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	public static Registrant getRegistrant(Context context, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static long addLead(Context context, Lead lead) {
		throw new UnsupportedOperationException("gap");
	}

	public static void logAction(Context context, String action) {
		logAction(context, action, null, null);
	}

	public static void logAction(Context context, String action, String value1) {
		logAction(context, action, value1, null);
	}

	/**
	 * One row of the action log, its time in seconds.
	 */
	public static void logAction(Context context, String action, String value1, String value2) {
		getDatabase(context).execSQL("INSERT INTO actionLog (action, value1, value2, time) VALUES (?, ?, ?, ?)",
				new Object[] { action, value1, value2, System.currentTimeMillis() / 1000 });
	}
}
