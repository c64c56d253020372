package com.talnora.android.followme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import java.io.File;

/**
 * The multi-show shell's view of storage and links. This app holds one show, so its settings and
 * files are the app's own, and the shell knows only the installed show.
 */
public class ShellUtils {
	public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
		return context.getSharedPreferences(name, mode);
	}

	/**
	 * Links of the shell's scheme to a show it holds.
	 */
	public static boolean canShellHandleUri(Activity activity, Uri uri) {
		// Both the scheme and the host must match: the scheme must equal the slug, and the host
		// the installed show's abbreviation.
		return SyncEngine.slug(activity).equals(uri.getScheme()) && hasShow(activity, uri.getHost());
	}

	public static boolean hasShow(Activity activity, String abbreviation) {
		// False while no show is installed, because abbreviation is then null. A null host never
		// matches.
		return abbreviation != null && abbreviation.equals(SyncEngine.abbreviation(activity));
	}

	public static File getFilesDir(Context context) {
		return context.getFilesDir();
	}

	public static void launchUri(Activity activity, Uri uri) {
		// Goes through ShellFragmentActivity, which hands the URI on to LaunchScreen.
		Intent intent = new Intent(activity, ShellFragmentActivity.class);
		intent.setData(uri);
		activity.startActivity(intent);
	}
}
