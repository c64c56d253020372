/*
 * The search action builds this pane with a route's parameters as its String arguments and returns
 * it for the caller to show.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class UniversalSearchFragment extends TimedFragment {
	public UniversalSearchFragment() {
		fragmentTag = "UniversalSearchFragment";
	}

	public static Fragment handleSearchFragmentAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new UniversalSearchFragment(), params);
	}
}
