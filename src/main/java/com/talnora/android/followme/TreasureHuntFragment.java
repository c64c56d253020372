package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class TreasureHuntFragment {
	public static void handleHuntAction(Activity activity, Fragment fragment, HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}

	public static void handleHuntCode(Activity activity, Fragment fragment, HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}

	public static void handleHuntCodeEntry(Activity activity, Fragment fragment, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static void handleNoProfile(Activity activity, Fragment fragment) {
		throw new UnsupportedOperationException("gap");
	}
}
