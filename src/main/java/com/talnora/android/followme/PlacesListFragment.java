package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class PlacesListFragment extends TimedFragment {
	public PlacesListFragment() {
		fragmentTag = "PlacesListFragment";
	}

	public static Fragment handleMapFragmentAction(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		args.putBoolean("map", true);
		PlacesListFragment fragment = new PlacesListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static Fragment handlePlacesFragmentAction(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		PlacesListFragment fragment = new PlacesListFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
