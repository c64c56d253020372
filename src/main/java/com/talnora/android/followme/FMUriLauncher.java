package com.talnora.android.followme;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * The launcher for the tokens PanesURILauncher does not know.
 */
public class FMUriLauncher {
	public static void launchUri(Activity activity, Uri uri, String deepLinkTargetId, Runnable customGetRecordRunnable) {
		// The URI's host is the token: "book" or "logcat"; any other host is only logged.
		String token = uri.getHost();
		TimedFragment fragment = null;
		if ("book".equals(token)) {
			BookFragment book = new BookFragment();
			Bundle args = new Bundle();
			// A URI without an id query parameter puts null under "id".
			args.putString("id", uri.getQueryParameter("id"));
			book.setArguments(args);
			fragment = book;
		} else if ("logcat".equals(token)) {
			fragment = new LogcatDumpFragment();
		}

		if (fragment != null) {
			PanesURILauncher.launchFragment(activity, fragment, null);
		} else {
			// only the token: the uri may carry the device's fmid and secure id
			FMLog.out("FMUriLauncher: unknown token " + token);
		}
	}
}
