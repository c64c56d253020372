package com.talnora.android.followme;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import java.io.File;

public class ShellUtils {
	public static SharedPreferences getSharedPreferences(Context context, String s, int i) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean canShellHandleUri(Activity activity, Uri uri) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean hasShow(Activity activity, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static File getFilesDir(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static void launchUri(Activity activity, Uri uri) {
		throw new UnsupportedOperationException("gap");
	}
}
