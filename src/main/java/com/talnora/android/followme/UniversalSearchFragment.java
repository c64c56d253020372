package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class UniversalSearchFragment extends TimedFragment {
	public UniversalSearchFragment() {
		fragmentTag = "UniversalSearchFragment";
	}

	public static Fragment handleSearchFragmentAction(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		UniversalSearchFragment fragment = new UniversalSearchFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
