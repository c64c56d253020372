/*
 * Alert detail screen; its factory passes a new instance and the action's parameters to
 * withParameters and returns the result.
 */
package com.talnora.android.followme;

import android.support.v4.app.Fragment;
import java.util.HashMap;

public class AlertDetailFragment extends TimedFragment {
	public AlertDetailFragment() {
		fragmentTag = "AlertDetailFragment";
	}

	public static Fragment handleAlertFragmentAction(HashMap<String, String> params) {
		return withParameters(new AlertDetailFragment(), params);
	}
}
