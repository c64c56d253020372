/*
 * A tag-only fragment. Its static handler launches a fresh instance built by withParameters from
 * the params, with no originating fragment.
 */
package com.talnora.android.followme;

import android.app.Activity;
import java.util.HashMap;

public class IBeaconDiagnosticFragment extends TimedFragment {
	public IBeaconDiagnosticFragment() {
		fragmentTag = "IBeaconDiagnosticFragment";
	}

	public static void handleDetectBeacon(Activity activity, HashMap<String, String> params) {
		PanesURILauncher.launchFragment(activity, withParameters(new IBeaconDiagnosticFragment(), params), null);
	}
}
