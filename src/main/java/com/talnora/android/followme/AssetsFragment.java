package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class AssetsFragment extends TimedFragment {
	public AssetsFragment() {
	}

	public static void handleRegistration(Activity activity, Fragment fragment) {
		throw new UnsupportedOperationException("gap");
	}
}
