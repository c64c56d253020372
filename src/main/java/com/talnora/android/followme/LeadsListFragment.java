package com.talnora.android.followme;

import android.content.Context;
import android.content.SharedPreferences;

public class LeadsListFragment extends TimedFragment {
	public LeadsListFragment() {
		fragmentTag = "LeadsListFragment";
	}

	/**
	 * The uuid of the survey asked after each capture: the exhibitor's own setting, else the show's
	 * feature; null when neither names one.
	 */
	public static String getExhibitorLeadSurvey(Context context) {
		return exhibitorSettings(context).getString("exhibitorLeadSurvey", SyncEngine.getShowRecord(context).optJSONObject("features").optString("exhibitorLeadSurvey", null));
	}

	/**
	 * With quick capture a saved lead leaves the user on the capture screen instead of opening it.
	 */
	public static boolean isQuickCaptureEnabled(Context context) {
		return exhibitorSettings(context).getBoolean("leadsQuickCapture", SyncEngine.isFeatureEnabled(context, "leadsQuickCapture", false));
	}

	public static boolean leadSurveyCaptureEnabled(Context context) {
		return exhibitorSettings(context).getBoolean("leadSurveyCapture", SyncEngine.isFeatureEnabled(context, "leadSurveyCapture", false));
	}

	/**
	 * The exhibitor's settings, which the user-info sync keeps in the app's preferences beside the
	 * exhibitor-device flag; a setting not made there follows the show.
	 */
	private static SharedPreferences exhibitorSettings(Context context) {
		return ShellUtils.getSharedPreferences(context, "Prefs", Context.MODE_PRIVATE);
	}

	public interface ScannerCallback {
		void displayCodeEntryDialog();

		void removeOrientationLock();

		void resetScanner();
	}
}
