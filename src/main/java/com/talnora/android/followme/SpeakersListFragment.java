package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class SpeakersListFragment extends TimedFragment {
	public SpeakersListFragment() {
		fragmentTag = "SpeakersListFragment";
	}

	public static Fragment handleSpeakersFragmentAction(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		SpeakersListFragment fragment = new SpeakersListFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
