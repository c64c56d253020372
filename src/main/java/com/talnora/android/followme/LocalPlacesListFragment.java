/*
 * A tag-only fragment. Its static handler returns a new instance built by withParameters from the
 * params and leaves launching to the caller.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class LocalPlacesListFragment extends TimedFragment {
	public LocalPlacesListFragment() {
		fragmentTag = "LocalPlacesListFragment";
	}

	public static Fragment handleLocalPlacesFragmentAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new LocalPlacesListFragment(), params);
	}
}
