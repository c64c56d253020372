package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class FullScreenAdViewFragment extends TimedFragment {
	public FullScreenAdViewFragment() {
		fragmentTag = "FullScreenAdViewFragment";
	}

	public static Fragment handleOfferAction(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		FullScreenAdViewFragment fragment = new FullScreenAdViewFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
