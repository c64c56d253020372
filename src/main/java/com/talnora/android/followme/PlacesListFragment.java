/*
 * Both the places route and the map route open this fragment with the route's parameters. The map
 * route also sets the boolean argument "map" to true.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class PlacesListFragment extends TimedFragment {
	public PlacesListFragment() {
		fragmentTag = "PlacesListFragment";
	}

	public static Fragment handleMapFragmentAction(Activity activity, HashMap<String, String> params) {
		PlacesListFragment fragment = withParameters(new PlacesListFragment(), params);
		// Relies on withParameters having given the fragment an arguments Bundle to add the flag
		// to.
		fragment.getArguments().putBoolean("map", true);
		return fragment;
	}

	public static Fragment handlePlacesFragmentAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new PlacesListFragment(), params);
	}
}
