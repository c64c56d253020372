package com.talnora.android.followme;

import android.app.Activity;

public class SurveyFragment extends TimedFragment {
	public SurveyFragment() {
	}

	public static boolean isLiveSurvey(Activity activity, String s) {
		throw new UnsupportedOperationException("gap");
	}
}
