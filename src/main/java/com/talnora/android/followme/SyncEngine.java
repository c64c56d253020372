package com.talnora.android.followme;

import android.content.Context;
import android.net.Uri;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talnora.android.followme.DataTypes.ThemeVariable;
import java.util.Map;
import org.json.JSONObject;

public class SyncEngine {
	public static Double getMaxListFontSize(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static Double getMinListFontSize(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static String abbreviation(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static String getFmid(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static String getLanguage(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static String getSecureId(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static String getServerUrl(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static String getThemeResourceUrl(Context context, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static String getThemeResourceUrlLegacy(Context context, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static String localizeString(Context context, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static String localizeString(Context context, String s1, String s2) {
		throw new UnsupportedOperationException("gap");
	}

	public static String localizeString(Context context, String s1, String s2, String s3) {
		throw new UnsupportedOperationException("gap");
	}

	public static String slug(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static String urlscheme(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static Uri parseFmid(Context context, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static Uri parseSecureId(Context context, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean hasListFontLimits(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean isExhibitorDevice(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean isFeatureEnabled(Context context, String s, boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean isFeatureLocked(Context context, String s, boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean isLoggedInToOpl(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean showRecordExists(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static ImageLoaderConfiguration getImageLoaderConfig(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static float positiveFloatNamed(Context context, String s, float f) {
		throw new UnsupportedOperationException("gap");
	}

	public static int getFeatureIntNamed(Context context, String s, int i) {
		throw new UnsupportedOperationException("gap");
	}

	public static int getMessageCenterHeaderBackgroundColor(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static int getMessageCenterHeaderForegroundColor(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static int getMessageCenterIconSize(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static Map<String,ThemeVariable> getThemeVariables(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static JSONObject getListMetrics(Context context, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static JSONObject getMenuMetrics(Context context, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static JSONObject getShowRecord(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static void backgroundUpdateUserInformation(Context context, SyncEngine.Delegate delegate) {
		throw new UnsupportedOperationException("gap");
	}

	public static void handleUnlock(Context context, String s, SyncEngine.UnlockDelegate unlockDelegate) {
		throw new UnsupportedOperationException("gap");
	}

	public static void updateFriendsSync(Context context, SyncEngine.UpdateFriendsCompleted updateFriendsCompleted) {
		throw new UnsupportedOperationException("gap");
	}

	public static void userInfoUpdated(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public interface Delegate {
		void syncDone();
	}

	public interface UnlockDelegate {
		void unlockFinished(Context context, Boolean b, String[] strings);
	}

	public interface UpdateFriendsCompleted {
		void onUpdateFriendsCompleted();
	}
}
