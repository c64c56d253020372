package com.talnora.android.followme;

import android.app.Activity;
import java.util.HashMap;

public class IBeaconDiagnosticFragment {
	public static void handleDetectBeacon(Activity activity, HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}
}
