/*
 * A TimedFragment, tagged with its class name, built for the special-offers action.
 */
package com.talnora.android.followme;

import android.app.Activity;
import java.util.HashMap;

public class SpecialOffersFragment extends TimedFragment {
	public SpecialOffersFragment() {
		fragmentTag = "SpecialOffersFragment";
	}

	/**
	 * Returns the new pane with params attached, and the caller shows it.
	 */
	public static TimedFragment handleSpecialOffersAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new SpecialOffersFragment(), params);
	}
}
