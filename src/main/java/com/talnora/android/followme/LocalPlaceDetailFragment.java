package com.talnora.android.followme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class LocalPlaceDetailFragment extends TimedFragment {
	public LocalPlaceDetailFragment() {
		fragmentTag = "LocalPlaceDetailFragment";
	}

	public static Fragment handleLocalPlace(HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		LocalPlaceDetailFragment fragment = new LocalPlaceDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
