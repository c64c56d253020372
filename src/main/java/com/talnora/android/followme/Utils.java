package com.talnora.android.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.mivarix.paneslayout.PanesActivity;
import com.talnora.android.followme.DataClasses.QueryResults;
import com.talnora.android.followme.DataTypes.ThemeVariable;
import com.talnora.android.followme.nrashow2016.R;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class Utils {
	/**
	 * Html.toHtml escapes the text; only the matches of the Linkify mask become links.
	 */
	public static String convertPlainTextToHtml(Context context, String text, int linkifyMask) {
		SpannableString spannable = new SpannableString(text);
		Linkify.addLinks(spannable, linkifyMask);
		return Html.toHtml(spannable);
	}

	/**
	 * The text of an object's field in a language, from the show's translations table (objectId,
	 * field, language, text), else the untranslated text.
	 */
	public static String getTranslation(Context context, String field, String text, String language, String objectId) {
		// Without the table, the untranslated text is returned without a query.
		if (!FMDatabase.hasTable(context, "translations")) {
			return text;
		}
		QueryResults results = FMDatabase.getDatabase(context).rawQuery("SELECT text FROM translations WHERE objectId = ? AND field = ? AND language = ?", new String[] { objectId, field, language });
		// No row for this object, field and language gives the untranslated text.
		String translation = results.moveToFirst() ? results.getString(0) : text;
		results.close();
		return translation;
	}

	/**
	 * The drawable tinted like the other action bar icons (applyNavBarTheme).
	 */
	public static Drawable getActionBarDrawable(Context context, int resourceId) {
		// mutate, so the color filter touches only this drawable, not others sharing the
		// resource's state.
		Drawable drawable = context.getResources().getDrawable(resourceId, context.getTheme()).mutate();
		Map<String, ThemeVariable> map = SyncEngine.getThemeVariables(context);
		// With no theme or no such color, the icon keeps its own colors. parseColor throws on a
		// value it cannot read.
		if (map != null && map.containsKey("nav-bar-text-color")) {
			drawable.setColorFilter(Color.parseColor(map.get("nav-bar-text-color").value), PorterDuff.Mode.SRC_ATOP);
		}
		return drawable;
	}

	public static boolean apiLevelCheck(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	public static boolean isPanesTablet(Context context) {
		return PanesActivity.isPanesTablet(context);
	}

	/**
	 * 12 points give 12 × 160 / 163 ≈ 11.78 sp.
	 */
	public static float ptToSp(Context context, int points) {
		// The theme's points are those of the show's design (1/163 inch); sp at the normal font
		// scale is 1/160 inch.
		return points * 160f / 163f;
	}

	public static int dpToPx(Context context, int dp) {
		// Rounded to the nearest pixel: 10 dp at density 1.5 is 15 px, and 3 dp is 4.5, so 5 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static HashMap<String,String> getUriParameters(Context context, Uri uri) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		// A parameter given twice keeps only its first value.
		for (String name : uri.getQueryParameterNames()) {
			parameters.put(name, uri.getQueryParameter(name));
		}
		return parameters;
	}

	/**
	 * A server record kept encrypted: Base64 of AES over its JSON, keyed by SHA-256 of serverId and
	 * decryptKey.
	 */
	public static JSONObject decryptServerJson(Context context, String serverId, String decryptKey, String encryptedAsJson) throws Exception {
		// A failure in decoding, decrypting or parsing reaches the caller as an exception.
		return new JSONObject(new String(SecurityUtils.decrypt(SecurityUtils.SHAHash(serverId + decryptKey), Base64.decode(encryptedAsJson)), "UTF-8"));
	}

	/**
	 * Puts the show's background image (theme resource "bg-primary-img", cached by ListUtils.init)
	 * behind the view. Until the image is cached the view keeps its own background.
	 */
	public static void applyBackgroundWebView(Context context, View view) {
		Bitmap background = ImageCaching.imageForURL(context, SyncEngine.getThemeResourceUrlLegacy(context, "bg-primary-img"), false);
		if (background != null) {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), background));
		}
	}

	// a nav bar item takes the theme's nav-bar-text-color: text in it, images tinted with it
	public static void applyNavBarTheme(PanesActivity panesActivity, View view) {
		Map<String, ThemeVariable> map = SyncEngine.getThemeVariables(panesActivity);
		// Views other than images and text are left unchanged.
		if (view instanceof ImageView) {
			applyNavBarTheme(map, (ImageView) view);
		} else if (view instanceof TextView && map != null && map.containsKey("nav-bar-text-color")) {
			((TextView) view).setTextColor(Color.parseColor(map.get("nav-bar-text-color").value));
		}
	}

	public static void applyNavBarTheme(Map<String, ThemeVariable> map, ImageView imageView) {
		if (map != null && map.containsKey("nav-bar-text-color")) {
			// Tints the whole image while keeping its transparency.
			imageView.setColorFilter(Color.parseColor(map.get("nav-bar-text-color").value));
		}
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
		// A missing file is no error, so calling this twice does no harm.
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
				// The tables come from sqlite_master, not SCHEMA, so every table in the file is
				// emptied. Android's and SQLite's own bookkeeping tables are left alone.
				Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
				while (tables.moveToNext()) {
					// Rows go but the tables stay, so the schema stays as onCreate made it.
					db.execSQL("DELETE FROM \"" + tables.getString(0) + "\"");
				}
				tables.close();
				// Only the two name keys are removed. commit writes before the log row is added.
				ShellUtils.getSharedPreferences(activity, "Prefs", Context.MODE_PRIVATE).edit().remove("firstName").remove("lastName").commit();
				// Logged after the deletes, so this is then the action log's only row.
				UserDatabase.logAction(activity, "Delete User", deleteRequestId);
			}
		});
		builder.setNegativeButton(SyncEngine.localizeString(activity, "Cancel"), null);
		builder.create().show();
	}

	/**
	 * Emails the user's notes, one paragraph each.
	 */
	public static void emailMSANotes(Activity activity) {
		StringBuilder body = new StringBuilder();
		Cursor notes = UserDatabase.getDatabase(activity).rawQuery("SELECT note FROM notes", null);
		while (notes.moveToNext()) {
			// htmlEncode keeps a note's own < or & as text when the body is read with
			// Html.fromHtml.
			body.append("<p>").append(TextUtils.htmlEncode(notes.getString(0))).append("</p>");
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
			// A schedule item with no event in the show database is left out, together with its
			// notes.
			QueryResults event = FMDatabase.getDatabase(activity).rawQuery("SELECT name FROM events WHERE serverId = ?", new String[]{items.getString(0)});
			if (event.moveToFirst()) {
				body.append("<p><b>").append(TextUtils.htmlEncode(event.getString(0))).append("</b>");
				Cursor notes = UserDatabase.getDatabase(activity).rawQuery("SELECT note FROM notes WHERE serverId = ?", new String[]{items.getString(0)});
				while (notes.moveToNext()) {
					body.append("<br>").append(TextUtils.htmlEncode(notes.getString(0)));
				}
				notes.close();
				body.append("</p>");
			}
			event.close();
		}
		items.close();
		startEmailIntent(activity, SyncEngine.localizeString(activity, "Session Summary"), body.toString());
	}

	public static void enableWebviewDebugging(Context context, WebView webView) {
		// Only in debuggable builds. The setting is process-wide, so it covers every WebView, not
		// just this one.
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
	}

	public static void onlineProfileLogin(Activity activity, Fragment fragment) {
		// Stand-in for the online-profile sign-in: the server's login page, from which nothing
		// returns a result here.
		Intent intent = new Intent(activity, InternalBrowserActivity.class);
		intent.putExtra("url", SyncEngine.getServerUrl(activity) + "/" + SyncEngine.abbreviation(activity) + "/login");
		activity.startActivity(intent);
	}

	/**
	 * Posts the message as a notification that opens the app. A repeated message replaces its own
	 * notification; an urgent one comes with high priority and vibration.
	 */
	public static void pushNotification(Context context, String message, boolean playSound, boolean isUrgent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (apiLevelCheck(Build.VERSION_CODES.O)) {
			// Creating a channel that already exists is allowed, so this runs on every post; the
			// user's own importance setting is kept.
			manager.createNotificationChannel(new NotificationChannel("alerts", SyncEngine.localizeString(context, "Alerts"), NotificationManager.IMPORTANCE_HIGH));
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alerts")
				.setSmallIcon(R.drawable.messages)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true)
				.setPriority(isUrgent ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT);
		if (playSound) {
			// An urgent message gets sound, vibration and lights, any other sound only. Without
			// playSound there is no sound, even when urgent.
			builder.setDefaults(isUrgent ? NotificationCompat.DEFAULT_ALL : NotificationCompat.DEFAULT_SOUND);
		}
		// String.valueOf makes null "null", so hashCode cannot throw. Equal messages share an id
		// and replace each other, as do different messages with the same hash.
		manager.notify(String.valueOf(message).hashCode(), builder.build());
	}

	/**
	 * An error dialog; with finishActivity its OK button also closes the activity, with cancelable
	 * it can be dismissed without OK.
	 */
	public static void showConnectionError(final Context context, String title, String message, final boolean finishActivity, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// When not cancelable, back and outside taps do not close the dialog; only OK does.
		builder.setCancelable(cancelable);
		builder.setPositiveButton(SyncEngine.localizeString(context, "OK"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (finishActivity) {
					((Activity) context).finish();
				}
			}
		});
		builder.show();
	}

	public static void startEmailIntent(Context context, String subject, String htmlBody) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Html.fromHtml gives styled text, so a mail app taking plain text gets no tags.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
		context.startActivity(Intent.createChooser(intent, null));
	}

	public static void startEmailIntentWithAttachments(Context context, String subject, String body, List<File> attachments) {
		ArrayList<Uri> uris = new ArrayList<>();
		for (File file : attachments) {
			// The authority must match a FileProvider declared as the package name plus ".files".
			// A file outside that provider's paths throws IllegalArgumentException.
			uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".files", file));
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		// Lets the chosen mail app read the attached URIs.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(Intent.createChooser(intent, null));
	}
}
