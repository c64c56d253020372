package com.talnora.android.followme;

import android.content.Context;
import com.talnora.android.followme.DataClasses.ShowDatabase;

public class FMDatabase {
	public static boolean hasTable(Context context, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean isValidDatabase(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean queryHasResults(Context context, String s, String[] strings) {
		throw new UnsupportedOperationException("gap");
	}

	public static ShowDatabase getDatabase(Context context) {
		throw new UnsupportedOperationException("gap");
	}
}
