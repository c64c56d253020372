package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class Ars {
	public static void handleArsFragmentAction(Activity activity, Fragment fragment, String s) {
		throw new UnsupportedOperationException("gap");
	}
}
