package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class AbstractsListFragment {
	public static Fragment handleAbstractsAction(Activity activity, HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean areAbstractsUnlocked(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}

	public static void showUnlockDialog(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}
}
