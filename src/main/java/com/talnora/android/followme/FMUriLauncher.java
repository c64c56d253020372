package com.talnora.android.followme;

import android.app.Activity;
import android.net.Uri;

public class FMUriLauncher {
	public static void launchUri(Activity activity, Uri uri, String s, Runnable runnable) {
		throw new UnsupportedOperationException("gap");
	}
}
