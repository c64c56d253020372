package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class EventsListFragment {
	public static Fragment handleEventFragmentAction(Activity activity, HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}

	public static Fragment handleEventsFragmentAction(Activity activity, HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}
}
