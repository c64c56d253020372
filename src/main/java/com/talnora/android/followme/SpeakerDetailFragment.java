package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class SpeakerDetailFragment extends TimedFragment {
	public SpeakerDetailFragment() {
		fragmentTag = "SpeakerDetailFragment";
	}

	public static Fragment handleSpeakerAction(Activity activity, HashMap<String, String> params, Fragment fromFragment) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		SpeakerDetailFragment fragment = new SpeakerDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
