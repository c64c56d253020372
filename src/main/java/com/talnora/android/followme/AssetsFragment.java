package com.talnora.android.followme;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class AssetsFragment extends TimedFragment {
	public AssetsFragment() {
		fragmentTag = "AssetsFragment";
	}

	/**
	 * Without a quick check-in image on the device, registration happens on the show's
	 * registration page (the feature "registrationUrl").
	 */
	public static void handleRegistration(Activity activity, Fragment fromFragment) {
		// Read from the show record on each call, so a sync that changes the URL applies to the
		// next registration.
		String url = SyncEngine.getShowRecord(activity).optJSONObject("features").optString("registrationUrl");
		PanesURILauncher.launchUri(activity, Uri.parse(url), fromFragment);
	}
}
