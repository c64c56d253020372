package com.talnora.android.followme;

import android.app.Activity;

public class MyProfileFragment extends TimedFragment {
	public MyProfileFragment() {
	}

	public static boolean profileFilledOut(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}
}
