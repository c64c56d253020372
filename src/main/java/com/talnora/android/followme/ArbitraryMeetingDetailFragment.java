package com.talnora.android.followme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ArbitraryMeetingDetailFragment extends TimedFragment {
	public ArbitraryMeetingDetailFragment() {
		fragmentTag = "ArbitraryMeetingDetailFragment";
	}

	public static Fragment handleMeetingAction(HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		ArbitraryMeetingDetailFragment fragment = new ArbitraryMeetingDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
