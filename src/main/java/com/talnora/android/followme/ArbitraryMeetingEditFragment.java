package com.talnora.android.followme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ArbitraryMeetingEditFragment extends TimedFragment {
	public ArbitraryMeetingEditFragment() {
		fragmentTag = "ArbitraryMeetingEditFragment";
	}

	public static Fragment handleMeetingEditAction(HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		ArbitraryMeetingEditFragment fragment = new ArbitraryMeetingEditFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
