/*
 * Writes debug logs under a tag that init sets to the package name; before init the tag is
 * "FMLog".
 */
package com.talnora.android.followme;

import android.content.Context;
import android.util.Log;

public class FMLog {
	private static String tag = "FMLog";

	public static void init(Context context) {
		tag = context.getPackageName();
	}

	public static void out(String s) {
		Log.d(tag, s);
	}
}
