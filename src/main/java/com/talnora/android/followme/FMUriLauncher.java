package com.talnora.android.followme;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.talnora.android.followme.DataClasses.Book;
import com.talnora.android.followme.DataClasses.CoreAppsDatabase;

/**
 * The launcher for the tokens PanesURILauncher does not know.
 */
public class FMUriLauncher {
	public static void launchUri(Activity activity, Uri uri, String deepLinkTargetId, Runnable customGetRecordRunnable) {
		String token = uri.getHost();
		TimedFragment fragment = null;
		if ("book".equals(token)) {
			String id = uri.getQueryParameter("id");
			BookFragment book = new BookFragment();
			Bundle args = new Bundle();
			args.putString("id", id);
			book.setArguments(args);
			// the share action's subject, type label and image come from the book's row, when the link names one
			Book row = id == null ? null : CoreAppsDatabase.getInstance(activity).load(Book.class, "serverId = ? AND deleted <> 1", new String[] { id });
			if (row != null) {
				book.name = row.name;
				book.type = row.type == null ? null : SyncEngine.localizeString(activity, row.type);
				book.imageUrl = row.imageUrl;
			}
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
