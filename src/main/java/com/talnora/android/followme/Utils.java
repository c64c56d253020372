package com.talnora.android.followme;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import com.mivarix.paneslayout.PanesActivity;
import com.talnora.android.followme.DataTypes.ThemeVariable;
import com.talnora.android.followme.nrashow2016.R;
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

	/**
	 * Posts the message as a notification that opens the app. A repeated message replaces its own
	 * notification; an urgent one comes with high priority and vibration.
	 */
	public static void pushNotification(Context context, String message, boolean playSound, boolean isUrgent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (apiLevelCheck(26)) {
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
			builder.setDefaults(isUrgent ? NotificationCompat.DEFAULT_ALL : NotificationCompat.DEFAULT_SOUND);
		}
		manager.notify(message.hashCode(), builder.build());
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
