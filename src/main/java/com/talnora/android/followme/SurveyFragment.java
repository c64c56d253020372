package com.talnora.android.followme;

import android.app.Activity;

public class SurveyFragment extends TimedFragment {
	public SurveyFragment() {
	}

	/**
	 * A survey is live while the show's surveys table holds it.
	 */
	public static boolean isLiveSurvey(Activity activity, String surveyId) {
		return FMDatabase.queryHasResults(activity, "SELECT rowId FROM surveys WHERE serverId = ?", new String[]{surveyId});
	}
}
