package com.talnora.android.followme;

import android.content.Context;

public class LeadsListFragment extends TimedFragment {
	public LeadsListFragment() {
		fragmentTag = "LeadsListFragment";
	}

	/**
	 * The uuid of the survey asked after each capture: the show's feature; null when it names none.
	 */
	public static String getExhibitorLeadSurvey(Context context) {
		// optString with a null fallback gives null when the feature names no survey.
		return SyncEngine.getShowRecord(context).optJSONObject("features").optString("exhibitorLeadSurvey", null);
	}

	/**
	 * With quick capture a saved lead leaves the user on the capture screen instead of opening it.
	 */
	public static boolean isQuickCaptureEnabled(Context context) {
		// Off unless the show enables it.
		return SyncEngine.isFeatureEnabled(context, "leadsQuickCapture", false);
	}

	public static boolean leadSurveyCaptureEnabled(Context context) {
		// Off unless the show enables it.
		return SyncEngine.isFeatureEnabled(context, "leadSurveyCapture", false);
	}

	public interface ScannerCallback {
		void displayCodeEntryDialog();

		void removeOrientationLock();

		void resetScanner();
	}
}
