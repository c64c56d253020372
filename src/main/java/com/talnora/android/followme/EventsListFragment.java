package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class EventsListFragment extends TimedFragment {
	public EventsListFragment() {
		fragmentTag = "EventsListFragment";
	}

	public static Fragment handleEventFragmentAction(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		EventDetailFragment fragment = new EventDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static Fragment handleEventsFragmentAction(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		EventsListFragment fragment = new EventsListFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
