package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class NewsListFragment extends TimedFragment {
	public NewsListFragment() {
		fragmentTag = "NewsListFragment";
	}

	public static Fragment handleNewsAction(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		NewsListFragment fragment = new NewsListFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
