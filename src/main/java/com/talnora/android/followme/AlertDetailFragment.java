package com.talnora.android.followme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class AlertDetailFragment extends TimedFragment {
	public AlertDetailFragment() {
		fragmentTag = "AlertDetailFragment";
	}

	public static Fragment handleAlertFragmentAction(HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		AlertDetailFragment fragment = new AlertDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
