package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class LocalPlacesListFragment extends TimedFragment {
	public LocalPlacesListFragment() {
		fragmentTag = "LocalPlacesListFragment";
	}

	public static Fragment handleLocalPlacesFragmentAction(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		LocalPlacesListFragment fragment = new LocalPlacesListFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
