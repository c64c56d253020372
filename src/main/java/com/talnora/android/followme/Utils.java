package com.talnora.android.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import com.mivarix.paneslayout.PanesActivity;
import com.talnora.android.followme.DataClasses.QueryResults;
import com.talnora.android.followme.DataTypes.ThemeVariable;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class Utils {
	public static String convertPlainTextToHtml(Context context, String s, int i) {
		throw new UnsupportedOperationException("gap");
	}

	public static String getTranslation(Context context, String s1, String s2, String s3, String s4) {
		throw new UnsupportedOperationException("gap");
	}

	public static Drawable getActionBarDrawable(Context context, int i) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean apiLevelCheck(int i) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean isPanesTablet(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static float ptToSp(Context context, int i) {
		throw new UnsupportedOperationException("gap");
	}

	public static int dpToPx(Context context, int i) {
		throw new UnsupportedOperationException("gap");
	}

	public static HashMap<String,String> getUriParameters(Context context, Uri uri) {
		throw new UnsupportedOperationException("gap");
	}

	public static JSONObject decryptServerJson(Context context, String s1, String s2, String s3) {
		throw new UnsupportedOperationException("gap");
	}

	public static void applyBackgroundWebView(Context context, View view) {
		throw new UnsupportedOperationException("gap");
	}

	public static void applyNavBarTheme(PanesActivity panesActivity, View view) {
		throw new UnsupportedOperationException("gap");
	}

	public static void applyNavBarTheme(Map<String, ThemeVariable> map, ImageView imageView) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * A custom link opens its "url"; launchUri fills in {fmid} and {secure_id}.
	 */
	public static void customLink(Activity activity, HashMap<String, String> params) {
		PanesURILauncher.launchUri(activity, Uri.parse(params.get("url")), null);
	}

	/**
	 * Forgets the installed show's record, so that LaunchScreen installs a show again.
	 */
	public static void deactivateShow(Activity activity) {
		new File(ShellUtils.getFilesDir(activity), "show.json").delete();
	}

	/**
	 * After the user confirms, empties every table of the user database and the profile; the
	 * action log then keeps the request's id.
	 */
	public static void deleteUserData(final Activity activity, final String deleteRequestId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(SyncEngine.localizeString(activity, "Delete My Data"));
		builder.setMessage(SyncEngine.localizeString(activity, "deleteUserDataMessage", "This removes your profile, contacts, notes, schedule and messages from this device."));
		builder.setPositiveButton(SyncEngine.localizeString(activity, "Delete"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SQLiteDatabase db = UserDatabase.getDatabase(activity);
				Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
				while (tables.moveToNext()) {
					db.execSQL("DELETE FROM \"" + tables.getString(0) + "\"");
				}
				tables.close();
				ShellUtils.getSharedPreferences(activity, "Prefs", 0).edit().remove("firstName").remove("lastName").commit();
				UserDatabase.logAction(activity, "Delete User", deleteRequestId);
			}
		});
		builder.setNegativeButton(SyncEngine.localizeString(activity, "Cancel"), null);
		builder.create().show();
	}

	/**
	 * Emails the user's notes.
	 */
	public static void emailMSANotes(Activity activity) {
		StringBuilder body = new StringBuilder();
		Cursor notes = UserDatabase.getDatabase(activity).rawQuery("SELECT note FROM notes", null);
		while (notes.moveToNext()) {
			body.append(notes.getString(0)).append("\n\n");
		}
		notes.close();
		startEmailIntent(activity, SyncEngine.localizeString(activity, "My Notes"), body.toString());
	}

	/**
	 * Emails the events of the user's schedule, each with the user's notes on it.
	 */
	public static void emailSessionSummary(Activity activity) {
		StringBuilder body = new StringBuilder();
		Cursor items = UserDatabase.getDatabase(activity).rawQuery("SELECT serverId FROM userScheduleItems", null);
		while (items.moveToNext()) {
			QueryResults event = FMDatabase.getDatabase(activity).rawQuery("SELECT name FROM events WHERE serverId = ?", new String[]{items.getString(0)});
			if (event.moveToFirst()) {
				body.append(event.getString(0)).append("\n");
				Cursor notes = UserDatabase.getDatabase(activity).rawQuery("SELECT note FROM notes WHERE serverId = ?", new String[]{items.getString(0)});
				while (notes.moveToNext()) {
					body.append(notes.getString(0)).append("\n");
				}
				notes.close();
				body.append("\n");
			}
		}
		items.close();
		startEmailIntent(activity, SyncEngine.localizeString(activity, "Session Summary"), body.toString());
	}

	public static void enableWebviewDebugging(Context context, WebView webView) {
		throw new UnsupportedOperationException("gap");
	}

	public static void onlineProfileLogin(Activity activity, Fragment fragment) {
		throw new UnsupportedOperationException("gap");
	}

	public static void pushNotification(Context context, String s, boolean b2, boolean b3) {
		throw new UnsupportedOperationException("gap");
	}

	public static void showConnectionError(Context context, String s1, String s2, boolean b3, boolean b4) {
		throw new UnsupportedOperationException("gap");
	}

	public static void startEmailIntent(Context context, String s1, String s2) {
		throw new UnsupportedOperationException("gap");
	}

	public static void startEmailIntentWithAttachments(Context context, String s1, String s2, List<File> list) {
		throw new UnsupportedOperationException("gap");
	}
}
