package com.talnora.android.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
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

	public static Drawable getActionBarDrawable(Context context, int i) {
		throw new UnsupportedOperationException("gap");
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
		throw new UnsupportedOperationException("gap");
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

	public static void startEmailIntent(Context context, String s1, String s2) {
		throw new UnsupportedOperationException("gap");
	}

	public static void startEmailIntentWithAttachments(Context context, String s1, String s2, List<File> list) {
		throw new UnsupportedOperationException("gap");
	}
}
