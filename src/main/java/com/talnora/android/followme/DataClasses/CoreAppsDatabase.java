package com.talnora.android.followme.DataClasses;

import android.content.Context;
import java.util.List;

public class CoreAppsDatabase {
	public static CoreAppsDatabase getInstance(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public <T> T load(Class<T> type, String s, String[] strings) {
		throw new UnsupportedOperationException("gap");
	}

	public <T> List<T> query(Class<T> type, String s1, String[] strings, String s3, String s4) {
		throw new UnsupportedOperationException("gap");
	}
}
