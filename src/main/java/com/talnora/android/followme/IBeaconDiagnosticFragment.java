package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import java.util.HashMap;

public class IBeaconDiagnosticFragment extends TimedFragment {
	public IBeaconDiagnosticFragment() {
		fragmentTag = "IBeaconDiagnosticFragment";
	}

	public static void handleDetectBeacon(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		IBeaconDiagnosticFragment fragment = new IBeaconDiagnosticFragment();
		fragment.setArguments(args);
		PanesURILauncher.launchFragment(activity, fragment, null);
	}
}
