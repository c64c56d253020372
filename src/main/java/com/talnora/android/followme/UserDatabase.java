package com.talnora.android.followme;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import com.talnora.android.followme.DataTypes.Lead;
import com.talnora.android.followme.DataTypes.Registrant;

public class UserDatabase {
	public static SQLiteDatabase getDatabase(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static Uri logUrl(Context context, Uri uri, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean queryHasResults(Context context, String s, String[] strings) {
		throw new UnsupportedOperationException("gap");
	}

	public static Registrant getRegistrant(Context context, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static long addLead(Context context, Lead lead) {
		throw new UnsupportedOperationException("gap");
	}

	public static long addLead(Context context, Registrant registrant) {
		throw new UnsupportedOperationException("gap");
	}

	public static void logAction(Context context, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static void logAction(Context context, String s1, String s2) {
		throw new UnsupportedOperationException("gap");
	}

	public static void logAction(Context context, String s1, String s2, String s3) {
		throw new UnsupportedOperationException("gap");
	}
}
