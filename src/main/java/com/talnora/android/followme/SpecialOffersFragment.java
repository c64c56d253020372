package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import java.util.HashMap;

public class SpecialOffersFragment extends TimedFragment {
	public SpecialOffersFragment() {
		fragmentTag = "SpecialOffersFragment";
	}

	public static TimedFragment handleSpecialOffersAction(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		SpecialOffersFragment fragment = new SpecialOffersFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
