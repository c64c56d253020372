/*
 * Exhibitor detail screen, built from an action's parameters through withParameters.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ExhibitorDetailFragment extends TimedFragment {
	public ExhibitorDetailFragment() {
		fragmentTag = "ExhibitorDetailFragment";
	}

	public static Fragment handleExhibitorAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new ExhibitorDetailFragment(), params);
	}

	/**
	 * Opens the handout URL in an app that views it; the panes stay as they are.
	 */
	public static void handleHandoutAction(Activity activity, String url, Fragment fromFragment) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
