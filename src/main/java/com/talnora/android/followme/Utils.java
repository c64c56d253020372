package com.talnora.android.followme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import com.mivarix.paneslayout.PanesActivity;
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

	public static void applyNavBarTheme(PanesActivity panesActivity, View view) {
		throw new UnsupportedOperationException("gap");
	}

	public static void applyNavBarTheme(Map<String, ThemeVariable> map, ImageView imageView) {
		throw new UnsupportedOperationException("gap");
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
