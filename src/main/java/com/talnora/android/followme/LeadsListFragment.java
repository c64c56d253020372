package com.talnora.android.followme;

import android.content.Context;

public class LeadsListFragment extends TimedFragment {
	public LeadsListFragment() {
	}

	public static String getExhibitorLeadSurvey(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean isQuickCaptureEnabled(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean leadSurveyCaptureEnabled(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public interface ScannerCallback {
		void displayCodeEntryDialog();

		void removeOrientationLock();

		void resetScanner();
	}
}
