package com.talnora.android.followme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import com.mivarix.paneslayout.PanesActivity;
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
		throw new UnsupportedOperationException("gap");
	}

	public static void pushNotification(Context context, String s, boolean b2, boolean b3) {
		throw new UnsupportedOperationException("gap");
	}

	public static void showConnectionError(Context context, String s1, String s2, boolean b3, boolean b4) {
		throw new UnsupportedOperationException("gap");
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
