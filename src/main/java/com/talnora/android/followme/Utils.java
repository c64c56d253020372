package com.talnora.android.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.mivarix.paneslayout.PanesActivity;
import com.talnora.android.followme.DataClasses.QueryResults;
import com.talnora.android.followme.DataTypes.ThemeVariable;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class Utils {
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
		if (!FMDatabase.hasTable(context, "translations")) {
			return text;
		}
		QueryResults results = FMDatabase.getDatabase(context).rawQuery("SELECT text FROM translations WHERE objectId = ? AND field = ? AND language = ?", new String[] { objectId, field, language });
		return results.moveToFirst() ? results.getString(0) : text;
	}

	/**
	 * The drawable tinted like the other action bar icons (applyNavBarTheme).
	 */
	public static Drawable getActionBarDrawable(Context context, int resourceId) {
		Drawable drawable = context.getResources().getDrawable(resourceId, context.getTheme()).mutate();
		Map<String, ThemeVariable> map = SyncEngine.getThemeVariables(context);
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

	public static float ptToSp(Context context, int points) {
		// The theme's points are those of the show's design (1/163 inch); sp at the normal font
		// scale is 1/160 inch.
		return points * 160f / 163f;
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static HashMap<String,String> getUriParameters(Context context, Uri uri) {
		HashMap<String, String> parameters = new HashMap<String, String>();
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
		return new JSONObject(new String(SecurityUtils.decrypt(SecurityUtils.SHAHash(serverId + decryptKey), Base64.decode(encryptedAsJson)), "UTF-8"));
	}

	public static void applyBackgroundWebView(Context context, View view) {
		throw new UnsupportedOperationException("gap");
	}

	// a nav bar item takes the theme's nav-bar-text-color: text in it, images tinted with it
	public static void applyNavBarTheme(PanesActivity panesActivity, View view) {
		Map<String, ThemeVariable> map = SyncEngine.getThemeVariables(panesActivity);
		if (view instanceof ImageView) {
			applyNavBarTheme(map, (ImageView) view);
		} else if (view instanceof TextView && map != null && map.containsKey("nav-bar-text-color")) {
			((TextView) view).setTextColor(Color.parseColor(map.get("nav-bar-text-color").value));
		}
	}

	public static void applyNavBarTheme(Map<String, ThemeVariable> map, ImageView imageView) {
		if (map != null && map.containsKey("nav-bar-text-color")) {
			imageView.setColorFilter(Color.parseColor(map.get("nav-bar-text-color").value));
		}
	}

	public static void customLink(Activity activity, HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}

	public static void deactivateShow(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}

	public static void deleteUserData(Activity activity, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static void emailMSANotes(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}

	public static void emailSessionSummary(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}

	public static void enableWebviewDebugging(Context context, WebView webView) {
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

	public static void pushNotification(Context context, String s, boolean b2, boolean b3) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * An error dialog; with finishActivity its OK button also closes the activity, with cancelable
	 * it can be dismissed without OK.
	 */
	public static void showConnectionError(final Context context, String title, String message, final boolean finishActivity, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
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
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
		context.startActivity(Intent.createChooser(intent, null));
	}

	public static void startEmailIntentWithAttachments(Context context, String subject, String body, List<File> attachments) {
		ArrayList<Uri> uris = new ArrayList<>();
		for (File file : attachments) {
			uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".files", file));
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(Intent.createChooser(intent, null));
	}
}
