package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ExhibitorDetailFragment {
	public static Fragment handleExhibitorAction(Activity activity, HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}

	public static void handleHandoutAction(Activity activity, String s, Fragment fragment) {
		throw new UnsupportedOperationException("gap");
	}
}
